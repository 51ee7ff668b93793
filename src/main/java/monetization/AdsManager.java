/*
 * One shared instance runs both kinds of ad. init turns ads on. loadInterstitial records two unit
 * ids, loads the first, falls back to the second when no ad comes, and reloads after each close.
 * showInterstitial holds back the caller's next step until the ad is closed, or runs it at once.
 * The banner goes into the board screen's AdView; if its first unit fails, a new view on the
 * second unit takes its place.
 */
package monetization;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;

import elmelio.reversi.revival.R;
import util.Callback;

/**
 * The ads of a player without premium: the banner under the board and the interstitial before a
 * new game. Each has a second ad unit that is tried when the first one gets no ad.
 */
public final class AdsManager {
    /**
     * Created lazily; getInstance is synchronized, so two threads can't create two instances.
     */
    private static AdsManager instance;

    /** The interstitial; isLoaded is false until an ad has loaded. */
    public final Interstitial interstitial = new Interstitial();
    /**
     * While enabled is false, showInterstitial shows nothing and a banner that loads stays GONE.
     */
    public boolean enabled;
    public boolean initialized;
    public Activity activity;
    public String interstitialId;
    public String secondInterstitialId;
    /** Told when no banner could be loaded, and when one has loaded. */
    public Callback onBannerFailed;
    public Callback onBannerLoaded;
    private AdView banner;
    private Callback afterInterstitial;

    public static final class Interstitial {
        public InterstitialAd ad;

        public boolean isLoaded() {
            return ad != null && ad.isLoaded();
        }
    }

    public static synchronized AdsManager getInstance() {
        if (instance == null)
            instance = new AdsManager();
        return instance;
    }

    public void init(Activity activity) {
        this.activity = activity;
        MobileAds.initialize(activity);
        initialized = true;
        enabled = true;
    }

    public void loadInterstitial(Activity activity, String id, String secondId) {
        this.activity = activity;
        // The ids are stored before loading, because the failure and close listeners compare with
        // these fields and reload from them.
        interstitialId = id;
        secondInterstitialId = secondId;
        load(id);
    }

    private void load(String unitId) {
        // Each load makes a new InterstitialAd, and interstitial.ad is pointed at it, so isLoaded
        // reflects only the latest request.
        InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId(unitId);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // Only a failure of the first unit falls back. A failure of the second unit ends
                // the chain with no retry, and with no second id nothing more is tried.
                if (unitId.equals(interstitialId) && secondInterstitialId != null)
                    load(secondInterstitialId);
            }

            @Override
            public void onAdClosed() {
                // afterInterstitial is cleared before the call, so a callback that shows another
                // interstitial can set its own follow-up without it being wiped.
                Callback after = afterInterstitial;
                afterInterstitial = null;
                if (after != null)
                    after.call(AdsManager.this);
                // The next interstitial is loaded while the game goes on.
                load(interstitialId);
            }
        });
        interstitial.ad = ad;
        ad.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the interstitial, if ads are on and one has loaded, and calls after once it is closed;
     * otherwise after is called at once.
     */
    public void showInterstitial(Callback after) {
        // Ads off or no loaded ad means after runs synchronously, so the caller continues the same
        // way in both cases.
        if (enabled && interstitial.isLoaded()) {
            afterInterstitial = after;
            interstitial.ad.show();
        } else if (after != null) {
            after.call(this);
        }
    }

    /**
     * Loads the banner of the board's screen (admobMainBanner).
     */
    public void showBanner(View boardView, String id, String secondId) {
        // getRootView lets any view of the screen find the banner, which must be an AdView with
        // the id admobMainBanner.
        loadBanner((AdView) boardView.getRootView().findViewById(R.id.admobMainBanner), id, secondId);
    }

    private void loadBanner(AdView view, String id, String secondId) {
        // banner always points at the view now in the layout, a replacement made after a failure
        // included, so disable hides the right one.
        banner = view;
        view.setAdSize(AdSize.BANNER);
        view.setAdUnitId(id);
        view.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                view.setVisibility(enabled ? View.VISIBLE : View.GONE);
                if (onBannerLoaded != null)
                    onBannerLoaded.call(view);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                view.setVisibility(View.GONE);
                if (secondId != null) {
                    // An AdView takes one ad unit only, so the second unit gets a new view in its place.
                    ViewGroup parent = (ViewGroup) view.getParent();
                    AdView second = new AdView(view.getContext());
                    // The replacement takes the old id, so a later lookup of admobMainBanner finds
                    // it.
                    second.setId(view.getId());
                    // The index is taken while the old view is still a child, so the new view
                    // lands in the same place with the same layout params before the old one is
                    // removed.
                    parent.addView(second, parent.indexOfChild(view), view.getLayoutParams());
                    parent.removeView(view);
                    // The replacement gets a null second id, so if it fails too, onBannerFailed is
                    // called instead of another swap.
                    loadBanner(second, secondId, null);
                } else if (onBannerFailed != null) {
                    onBannerFailed.call(view);
                }
            }
        });
        view.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The player has premium: no more ads.
     */
    public void disable() {
        // Nothing is unloaded: a loaded interstitial is simply never shown again, because
        // showInterstitial checks enabled.
        enabled = false;
        if (banner != null)
            banner.setVisibility(View.GONE);
    }
}
