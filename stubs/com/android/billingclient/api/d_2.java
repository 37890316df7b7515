// Stand-in for the billing library's result (short name d_2): b() is the response code,
// 0 OK, 1 cancelled by the user, -1 service disconnected.
package com.android.billingclient.api;

public class d_2 {

    private final int responseCode;

    d_2(int responseCode) {
        this.responseCode = responseCode;
    }

    public int b() {
        return responseCode;
    }
}
