// Stand-in for the Google Play Billing Library (com.android.billingclient:billing): the store is
// not reachable here. Only the calls the app makes; nothing is ever paid unless a test calls
// StubStore.buy.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The stand-in store's state. Only a test's own call to buy makes a product paid.
 */
public final class StubStore {
    static final Set<String> bought = new HashSet<>();
    static final Set<String> acknowledged = new HashSet<>();
    static final List<BillingClient> clients = new ArrayList<>();
    /** The products whose purchase screen was opened, in order. */
    public static final List<String> launched = new ArrayList<>();

    /**
     * The player pays for the product: connected clients are told, and later queries own it.
     */
    public static void buy(String productId) {
        bought.add(productId);
        // Listeners run at once on the caller's thread here, unlike the Play Billing Library,
        // which calls onPurchasesUpdated on the main thread.
        for (BillingClient client : new ArrayList<>(clients))
            client.listener.onPurchasesUpdated(new BillingResult(BillingClient.BillingResponseCode.OK),
                    java.util.Collections.singletonList(new Purchase(productId)));
    }

    public static void reset() {
        bought.clear();
        acknowledged.clear();
        clients.clear();
        launched.clear();
    }

    static List<Purchase> owned() {
        List<Purchase> list = new ArrayList<>();
        for (String id : bought)
            list.add(new Purchase(id));
        return list;
    }
}
