package tasks;

import ads.AdBannerView;
import ads.AdInfo;

/**
 * Every 60 s the promo banner fades over to another of its ads, picked at random.
 */
public final class IndexedTask implements Runnable {
    public final AdBannerView view;

    public IndexedTask(AdBannerView view) {
        this.view = view;
    }

    @Override
    public void run() {
        AdBannerView view = this.view;
        if (view.ads.isEmpty())
            return;
        view.currentIndex = AdBannerView.randomAdIndex(view);
        view.cycleIndex = 0;
        AdBannerView.showAdWithAnimation(view, (AdInfo) view.ads.get(view.currentIndex));
        view.rotateHandler.postDelayed(this, 60000L);
    }
}
