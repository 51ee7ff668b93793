// Stand-in for the Google Play Billing Library (com.android.billingclient:billing): the store is
// not reachable here. Only the calls the app makes; nothing is ever paid unless a test calls
// StubStore.buy.
package com.android.billingclient.api;

import java.util.List;

public final class BillingFlowParams {
    public static final class ProductDetailsParams {
        final ProductDetails details;

        ProductDetailsParams(ProductDetails details) {
            this.details = details;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails details;

            public Builder setProductDetails(ProductDetails details) {
                this.details = details;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(details);
            }
        }
    }

    public static final class Builder {
        private List<ProductDetailsParams> list;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            this.list = list;
            return this;
        }

        /**
         * The Billing Library throws IllegalArgumentException when no product details are given;
         * this stub makes no such check.
         */
        public BillingFlowParams build() {
            java.util.ArrayList<ProductDetails> details = new java.util.ArrayList<>();
            for (ProductDetailsParams params : list)
                details.add(params.details);
            return new BillingFlowParams(details);
        }
    }

    final List<ProductDetails> details;

    BillingFlowParams(List<ProductDetails> details) {
        this.details = details;
    }

    public static Builder newBuilder() {
        return new Builder();
    }
}
