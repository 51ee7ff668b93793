// Stand-in for the Google Play Billing Library (com.android.billingclient:billing): the store is
// not reachable here. Only the calls the app makes; nothing is ever paid unless a test calls
// StubStore.buy.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
