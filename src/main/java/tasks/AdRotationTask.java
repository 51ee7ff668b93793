/*
 * Each run reposts itself on view.rotateHandler, so one post starts an endless 60-second rotation.
 * With no ads it returns without reposting, which ends the cycle.
 */
package tasks;

import ads.AdBannerView;

/**
 * Every 60 s the promo banner fades over to another of its ads, picked at random.
 */
public final class AdRotationTask implements Runnable {
    public final AdBannerView view;

    public AdRotationTask(AdBannerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.ads.isEmpty())
            return;
        view.currentIndex = AdBannerView.randomAdIndex(view);
        view.cycleIndex = 0;
        AdBannerView.showAdWithAnimation(view, view.ads.get(view.currentIndex));
        view.rotateHandler.postDelayed(this, 60000L);
    }
}
