/*
 * A chain of listeners carries the attempt count: each disconnection starts a new connection whose
 * listener is one higher. Starting at 0, the connection is therefore started again at most three
 * times. On a successful setup the client is stored in the purchase manager before the query,
 * since handle acknowledges through that field.
 */
package monetization;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryPurchasesParams;

/**
 * Follows the billing connection. Once connected the client is handed to the purchase manager and
 * earlier purchases are looked up; a lost connection is tried again up to three times.
 */
public final class BillingStateListener implements BillingClientStateListener {
    public final PurchaseManager purchases;
    public final BillingClient client;
    public final int attempt;

    public BillingStateListener(PurchaseManager purchases, BillingClient client, int attempt) {
        this.purchases = purchases;
        this.client = client;
        this.attempt = attempt;
    }

    @Override
    public void onBillingSetupFinished(BillingResult result) {
        // A failed setup leaves billingClient unset and starts no retry; only a disconnection
        // retries.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK)
            return;
        purchases.billingClient = client;
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                (queried, list) -> {
                    // A failed query is dropped. The list holds in-app purchases only, and on
                    // every connection an earlier purchase grants premium again.
                    if (queried.getResponseCode() == BillingClient.BillingResponseCode.OK)
                        purchases.handle(list);
                });
    }

    @Override
    public void onBillingServiceDisconnected() {
        if (attempt < 3)
            client.startConnection(new BillingStateListener(purchases, client, attempt + 1));
    }
}
