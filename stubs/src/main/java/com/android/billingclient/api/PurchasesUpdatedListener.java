// Stand-in for the Google Play Billing Library (com.android.billingclient:billing): the store is
// not reachable here. Only the calls the app makes; nothing is ever paid unless a test calls
// StubStore.buy.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
