// Stand-in for the billing library's product details query (short name g_2) and its products (b_2).
package com.android.billingclient.api;

import java.util.List;

public class g_2 {

    final List<b_2> productList;

    private g_2(List<b_2> productList) {
        this.productList = productList;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {

        private List<b_2> productList;

        public Builder b(List<b_2> productList) {
            this.productList = productList;
            return this;
        }

        public g_2 a() {
            return new g_2(productList);
        }
    }

    public static class b_2 {

        final String productId;
        private final String productType;

        private b_2(String productId, String productType) {
            this.productId = productId;
            this.productType = productType;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {

            private String productId;
            private String productType;

            public Builder b(String productId) {
                this.productId = productId;
                return this;
            }

            public Builder c(String productType) {
                this.productType = productType;
                return this;
            }

            /**
             * Builds with a null product id or type; the billing library's build() throws
             * IllegalArgumentException for either.
             */
            public b_2 a() {
                return new b_2(productId, productType);
            }
        }
    }
}
