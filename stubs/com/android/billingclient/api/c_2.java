// Stand-in for the billing library's purchase flow parameters (short name c_2) and their
// product details parameters (b_2).
package com.android.billingclient.api;

import java.util.List;

public class c_2 {

    final List<b_2> productDetailsParamsList;

    private c_2(List<b_2> productDetailsParamsList) {
        this.productDetailsParamsList = productDetailsParamsList;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {

        private List<b_2> productDetailsParamsList;

        public Builder b(List<b_2> productDetailsParamsList) {
            this.productDetailsParamsList = productDetailsParamsList;
            return this;
        }

        /**
         * Builds even from a null or empty list; the billing library's build() throws when no
         * product details are given.
         */
        public c_2 a() {
            return new c_2(productDetailsParamsList);
        }
    }

    public static class b_2 {

        final f_2 productDetails;

        private b_2(f_2 productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {

            private f_2 productDetails;

            public Builder b(f_2 productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public b_2 a() {
                return new b_2(productDetails);
            }
        }
    }
}
