// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads): no ad server
// is reachable here, so no ad ever loads and each load reports "no fill" to its listener.
package com.google.android.gms.ads;

public final class LoadAdError {
    private final int code;

    LoadAdError(int code) {
        this.code = code;
    }
}
