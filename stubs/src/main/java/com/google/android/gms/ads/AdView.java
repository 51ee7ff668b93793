// Stand-in for the Google Mobile Ads SDK (com.google.android.gms:play-services-ads): no ad server
// is reachable here, so no ad ever loads and each load reports "no fill" to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A banner view. Its size and ad unit are set once, before the first load.
 */
public final class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize size) {
        if (adSize != null)
            throw new IllegalStateException("The ad size can only be set once on AdView.");
        adSize = size;
    }

    public void setAdUnitId(String id) {
        if (adUnitId != null)
            throw new IllegalStateException("The ad unit ID can only be set once on AdView.");
        adUnitId = id;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null)
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        MobileAds.load(listener);
    }
}
