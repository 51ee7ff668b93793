// Stand-in for the Google Play Billing Library (com.android.billingclient:billing): the store is
// not reachable here. Only the calls the app makes; nothing is ever paid unless a test calls
// StubStore.buy.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
