/*
 * A shared instance is both the purchase-update listener and the product-details listener.
 * onProductDetailsResponse opens the store flow for the returned product. onPurchasesUpdated and
 * the query made at connection both feed handle, which acknowledges and grants premium on the UI
 * thread. grantPremium is static, so an unlock code reaches premium the same way. billingClient,
 * activity and productId must be set before these run.
 */
package monetization;

import android.util.Log;
import android.view.View;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.Collections;
import java.util.List;

import app.controller.GameHost;
import elmelio.reversi.revival.ReversiAppActivity;

/**
 * The purchase of premium (the one-time product productId, "ad_free"). Buying it, or an earlier
 * purchase found when billing connects, makes the player premium.
 */
public final class PurchaseManager implements PurchasesUpdatedListener, ProductDetailsResponseListener {
    private static PurchaseManager instance;

    public GameHost host;
    public ReversiAppActivity activity;
    public String productId;
    /** Set once billing has connected. */
    public BillingClient billingClient;

    public static synchronized PurchaseManager getInstance() {
        if (instance == null)
            instance = new PurchaseManager();
        return instance;
    }

    /**
     * The product's details have arrived: the store's purchase screen is opened.
     */
    @Override
    public void onProductDetailsResponse(BillingResult result, List<ProductDetails> details) {
        // A failed response, a null list or an empty list ends quietly, and no purchase screen
        // opens.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details == null || details.isEmpty())
            return;
        // Only details.get(0) is used; any further products in the list are ignored.
        BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details.get(0)).build())).build();
        // launchBillingFlow is posted to the UI thread, since it opens the store screen over
        // activity.
        activity.runOnUiThread(() -> billingClient.launchBillingFlow(activity, params));
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // Cancelled or failed updates are dropped.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null)
            handle(purchases);
    }

    /**
     * A paid purchase of the product grants premium; the store is told once that it was received.
     */
    public void handle(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // A pending purchase grants nothing here; it counts only once its state is PURCHASED.
            if (purchase.getProducts().contains(productId) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // isAcknowledged skips purchases already confirmed, such as those found again at
                // each connection. The acknowledgement's result is only logged.
                if (!purchase.isAcknowledged()) {
                    billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(),
                            r -> Log.i("Billing", "acknowledged: " + r.getResponseCode()));
                }
                // Premium is granted whatever the acknowledgement's outcome, once for each
                // matching purchase in the list.
                activity.runOnUiThread(() -> grantPremium(activity));
            }
        }
    }

    /**
     * Premium (bought, or unlocked with a code): the ads go and the buttons follow.
     */
    public static void grantPremium(ReversiAppActivity activity) {
        // The host is marked premium first and ads are turned off next, so updateButtons, called
        // last, sees the new state.
        activity.gameHost.setPremium(true);
        AdsManager.getInstance().disable();
        if (activity.adPanel != null)
            activity.adPanel.setVisibility(View.GONE);
        activity.updateButtons();
    }
}
