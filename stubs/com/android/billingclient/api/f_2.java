// Stand-in for the billing library's product details (short name f_2): b() the product id,
// a() the one-time offer (b_2, a() its formatted price), none while the store gives no price.
package com.android.billingclient.api;

public class f_2 {

    private final String productId;
    private final b_2 oneTimePurchaseOfferDetails;

    f_2(String productId, String formattedPrice) {
        this.productId = productId;
        this.oneTimePurchaseOfferDetails = formattedPrice == null ? null : new b_2(formattedPrice);
    }

    public b_2 a() {
        return oneTimePurchaseOfferDetails;
    }

    public String b() {
        return productId;
    }

    public static class b_2 {

        private final String formattedPrice;

        b_2(String formattedPrice) {
            this.formattedPrice = formattedPrice;
        }

        public String a() {
            return formattedPrice;
        }
    }
}
