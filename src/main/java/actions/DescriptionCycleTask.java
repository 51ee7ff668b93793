/*
 * Runs on the banner's cycleHandler and reposts itself every 10 s, stepping the shown ad's
 * description index and sliding the text. When the banner has no ads it returns before reposting,
 * so the cycle stops.
 */
package actions;

import android.animation.ObjectAnimator;
import android.widget.TextView;

import ads.AdBannerView;
import ads.AdInfo;
import ads.TextSlideListener;

/**
 * Every 10 s the promo banner slides in the next description line of the ad it shows.
 */
public final class DescriptionCycleTask implements Runnable {
    public final AdBannerView view;

    public DescriptionCycleTask(AdBannerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.ads.isEmpty())
            return;
        AdInfo ad = view.ads.get(view.currentIndex);
        // The index wraps: with 3 descriptions, index 2 goes to 0; max(1, …) keeps the modulo off
        // zero for an ad with none.
        view.cycleIndex = (view.cycleIndex + 1) % Math.max(1, ad.descriptions.size());
        TextView text = view.descriptionView;
        // Slides the old line out to the left; TextSlideListener brings the new one in.
        ObjectAnimator out = ObjectAnimator.ofFloat(text, "translationX", 0, -text.getWidth());
        out.setDuration(300);
        out.addListener(new TextSlideListener(text, ad.getDescription(view.cycleIndex)));
        out.start();
        view.cycleHandler.postDelayed(this, 10000L);
    }
}
