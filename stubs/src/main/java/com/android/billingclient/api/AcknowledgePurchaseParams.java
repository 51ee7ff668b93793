// Stand-in for the Google Play Billing Library (com.android.billingclient:billing): the store is
// not reachable here. Only the calls the app makes; nothing is ever paid unless a test calls
// StubStore.buy.
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {
    public static final class Builder {
        private String token;

        public Builder setPurchaseToken(String token) {
            this.token = token;
            return this;
        }

        /**
         * Unlike the Billing Library, build here accepts a missing purchase token.
         */
        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams(token);
        }
    }

    final String purchaseToken;

    AcknowledgePurchaseParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
