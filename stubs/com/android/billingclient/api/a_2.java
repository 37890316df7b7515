// Stand-in for the billing library's client (short name a_2), with the store it talks to:
// it connects at once, answers product details on the main looper for the products asked
// (with no price unless a test gives one), holds no purchase and ends every purchase flow
// cancelled unless a test adds a purchase. The test calls are the three at the bottom.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class a_2 {

    private static final int OK = 0;
    private static final int USER_CANCELED = 1;

    private final l0.g_2 purchasesUpdatedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> prices = new HashMap<>();
    private final List<Purchase> purchases = new ArrayList<>();
    private l0.c_2 stateListener;
    private boolean ready = false;

    private a_2(l0.g_2 purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder d(Context context) {
        return new Builder();
    }

    // Acknowledges a purchase.
    public void a(l0.a_2 params, l0.b_2 listener) {
        for (Purchase purchase : purchases) {
            if (purchase.d().equals(params.a())) {
                purchase.acknowledged = true;
            }
        }
        listener.a(new d_2(OK));
    }

    public boolean b() {
        return ready;
    }

    // Launches the purchase flow: it ends purchased only for a product the store holds a purchase of.
    public d_2 c(Activity activity, c_2 params) {
        Purchase purchase = getPurchase(params.productDetailsParamsList.get(0).productDetails.b());
        if (purchase != null) {
            // Answers before c returns, with no user step; the library answers later.
            purchasesUpdatedListener.a(new d_2(OK), Collections.singletonList(purchase));
        } else {
            purchasesUpdatedListener.a(new d_2(USER_CANCELED), null);
        }
        return new d_2(OK);
    }

    // Queries product details.
    public void e(final g_2 params, final l0.e_2 listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<f_2> productDetailsList = new ArrayList<>();
                for (g_2.b_2 product : params.productList) {
                    productDetailsList.add(new f_2(product.productId, prices.get(product.productId)));
                }
                listener.a(new d_2(OK), productDetailsList);
            }
        });
    }

    // Queries purchases.
    public void f(l0.h_2 params, l0.f_2 listener) {
        listener.onQueryPurchasesResponse(new d_2(OK), new ArrayList<>(purchases));
    }

    // Starts the connection.
    public void g(l0.c_2 listener) {
        // Connects at once and calls the listener before g returns; the library connects
        // asynchronously.
        stateListener = listener;
        ready = true;
        listener.a(new d_2(OK));
    }

    private Purchase getPurchase(String productId) {
        for (Purchase purchase : purchases) {
            if (purchase.b().contains(productId)) {
                return purchase;
            }
        }
        return null;
    }

    // Test calls: the user pays for a product, the store gives a price, the service is lost.

    public Purchase addPurchase(String productId) {
        Purchase purchase = new Purchase(UUID.randomUUID().toString(), Collections.singletonList(productId));
        purchases.add(purchase);
        return purchase;
    }

    public void setPrice(String productId, String formattedPrice) {
        prices.put(productId, formattedPrice);
    }

    public void dropConnection() {
        ready = false;
        stateListener.b();
    }

    public static class Builder {

        private l0.g_2 purchasesUpdatedListener;

        public Builder d(l0.g_2 purchasesUpdatedListener) {
            this.purchasesUpdatedListener = purchasesUpdatedListener;
            return this;
        }

        // Enables pending purchases.
        public Builder b() {
            // Ignored, since a() never checks it, while the library's build throws without it.
            return this;
        }

        public a_2 a() {
            return new a_2(purchasesUpdatedListener);
        }
    }
}
