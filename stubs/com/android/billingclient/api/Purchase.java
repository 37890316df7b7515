// Stand-in for the billing library's Purchase: b() its product ids, c() its state (1 purchased),
// d() its token, f() whether it is acknowledged.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    static final int PURCHASED = 1;

    private final String purchaseToken;
    private final List<String> products;
    boolean acknowledged = false;

    Purchase(String purchaseToken, List<String> products) {
        this.purchaseToken = purchaseToken;
        this.products = products;
    }

    public List<String> b() {
        return products;
    }

    /**
     * Always 1; the library can also report pending.
     */
    public int c() {
        return PURCHASED;
    }

    public String d() {
        return purchaseToken;
    }

    public boolean f() {
        return acknowledged;
    }
}
