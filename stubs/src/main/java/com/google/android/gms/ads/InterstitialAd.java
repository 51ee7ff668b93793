// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads): no ad server
// is reachable here, so no ad ever loads and each load reports "no fill" to its listener.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad shown between games. None ever loads here, so show has nothing to show.
 */
public final class InterstitialAd {
    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
        adUnitId = id;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null)
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        MobileAds.load(listener);
    }

    public boolean isLoaded() {
        // Always false here, as no load ever succeeds; the real class returns true once an ad has
        // loaded.
        return false;
    }

    /**
     * The SDK only logs when asked to show an ad that has not loaded.
     */
    public void show() {
        android.util.Log.w("Ads", "The interstitial wasn't loaded yet.");
    }
}
