// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads): no ad server
// is reachable here, so no ad ever loads and each load reports "no fill" to its listener.
package com.google.android.gms.ads;

public final class LoadAdError {
    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
