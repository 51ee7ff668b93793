// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads): no ad server
// is reachable here, so no ad ever loads and each load reports "no fill" to its listener.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
