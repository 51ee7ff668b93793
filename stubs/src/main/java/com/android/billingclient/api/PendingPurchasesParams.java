// Stand-in for the Google Play Billing Library (com.android.billingclient:billing): the store is
// not reachable here. Only the calls the app makes; nothing is ever paid unless a test calls
// StubStore.buy.
package com.android.billingclient.api;

public final class PendingPurchasesParams {
    public static final class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        /**
         * Unlike the Billing Library, build succeeds here even without enableOneTimeProducts.
         */
        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
