/*
 * Sells a fixed list of one-time products and keeps each one's purchased state in shared
 * preferences. initIap builds the product query list and the billing client, then connects. On a
 * successful connection it fetches product details, which replace the default prices and make
 * launchProductPurchase usable; some failures retry the connection after 3 seconds.
 * queryPurchases, also run from resume, reconnects when needed and otherwise fetches purchases
 * with this object as the listener. Purchases from either the purchase listener or that query are
 * marked in memory and in preferences, and after a query the cached flags of unmarked products are
 * cleared.
 */
package org.cocos2dx.cpp;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.g_2;

import java.util.ArrayList;
import java.util.List;

import l0.b_2;
import l0.c_2;
import l0.e_2;
import l0.h_2;

/**
 * This object is passed to billingClient.f in queryPurchases and receives
 * onQueryPurchasesResponse.
 */
public class IapHelper implements l0.f_2 {

    /**
     * Numeric ids that callers use. getIapProduct matches them against IapProduct.id, separate
     * from the store product id strings.
     */
    public static final int removeAdsId = 1;
    public static final int unlockAllId = 5;
    private static final int mapThemesId = 2;
    private static final int riversGameModeId = 3;
    private static final int foodsGameModeId = 4;
    public static final int mountainsGameModeId = 6;

    private final AppActivity appActivity;
    private a_2 billingClient;
    /**
     * Each initIap call appends one entry per product. Every details query reuses this list.
     */
    private List<g_2.b_2> queryProductList = new ArrayList<>();
    /**
     * Set only after a details query returns 0. Until then, launchProductPurchase starts a query
     * instead of a purchase.
     */
    private boolean queryProductDetailsDone = false;

    /**
     * These price strings are shown until product details arrive and replace them.
     */
    private final IapProduct[] iapProducts = {
            new IapProduct(removeAdsId, "remove_ads", "2.99 $"),
            new IapProduct(mapThemesId, "map_themes", "2.99 $"),
            new IapProduct(riversGameModeId, "unlock_rivers", "2.49 $"),
            new IapProduct(foodsGameModeId, "unlock_foods", "2.49 $"),
            new IapProduct(unlockAllId, "unlock_all", "6.99 $"),
            new IapProduct(mountainsGameModeId, "unlock_mountains", "2.49 $")
    };

    // Constructor

    public IapHelper(AppActivity appActivity) {
        this.appActivity = appActivity;
    }

    // Public Methods

    public String getIapProductPrice(int iapProductId) {
        // Gives the store price once details have loaded, otherwise the default text. An unknown
        // id gives an empty string.
        IapProduct iapProduct = getIapProduct(iapProductId);
        if (iapProduct != null) {
            return iapProduct.price;
        }
        return "";
    }

    public void initIap() {
        l0.g_2 purchasesUpdatedListener = new l0.g_2() {
            @Override
            public void a(d_2 billingResult, List<Purchase> purchases) {
                // Purchases are handled only when billingResult.b() is 0; other results are
                // dropped.
                if (billingResult.b() == 0) {
                    handlePurchases(purchases);
                }
            }
        };
        for (IapProduct product : iapProducts) {
            queryProductList.add(
                    g_2.b_2.a()
                            .b(product.productId)
                            .c("inapp")
                            .a()
            );
        }
        billingClient = a_2
                .d(appActivity)
                .d(purchasesUpdatedListener)
                .b()
                .a();
        connectBillingClient();
    }

    public boolean isIapProductInFileCache(int iapProductId) {
        // Reads the preference flag, which outlasts restarts. isIapProductPurchased reflects only
        // what this session has handled.
        IapProduct iapProduct = getIapProduct(iapProductId);
        if (iapProduct != null) {
            return iapProduct.isInFileCache(appActivity);
        }
        return false;
    }

    public boolean isIapProductPurchased(int iapProductId) {
        IapProduct iapProduct = getIapProduct(iapProductId);
        if (iapProduct != null) {
            return iapProduct.purchased;
        }
        return false;
    }

    public void launchProductPurchase(int iapProductId) {
        IapProduct iapProduct = getIapProduct(iapProductId);
        launchProductPurchase(iapProduct);
    }

    /**
     * handlePurchases must run first. It sets purchased on each product it marks, and the reset
     * then clears only the cached flags of products left unmarked. A product missing from this
     * query keeps its flag only if it was marked earlier in the session.
     */
    @Override
    public void onQueryPurchasesResponse(d_2 billingResult, List<Purchase> purchases) {

        if (billingResult.b() == 0) {
            handlePurchases(purchases);
            checkIfResetPurchasesStateInFileCache();
        }

    }

    public void queryPurchases() {
        // When billingClient.b() is false, only a reconnect starts. A successful reconnect fetches
        // details but not purchases, so purchases wait for the next call.
        if (!billingClient.b()) {
            connectBillingClient();
            return;
        }
        // Query for product details if not done yet.
        if (!queryProductDetailsDone) {
            queryProductDetails();
        }
        // Query for purchases.
        billingClient.f(
                h_2.a()
                        .b("inapp")
                        .a(),
                this
        );
    }

    public void resume() {
        queryPurchases();
    }

    // Private Methods

    private void checkIfResetPurchasesStateInFileCache() {
        for (IapProduct product : iapProducts) {
            product.resetPurchaseStateIfNotPurchased(appActivity);
        }
    }

    private void connectBillingClient() {
        // A result of 0 fetches details on the UI thread. A result of -1 and a disconnect both
        // schedule a retry, and any other result stops with no retry.
        billingClient.g(new c_2() {
            @Override
            public void a(d_2 billingResult) {
                if (billingResult.b() == 0) {
                    // The billing client is ready.
                    appActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            queryProductDetails();
                        }
                    });
                } else if (billingResult.b() == -1) {
                    connectBillingClientAfterDelay();
                }
            }

            @Override
            public void b() {
                connectBillingClientAfterDelay();
            }
        });
    }

    private void connectBillingClientAfterDelay() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posts to the main looper, so the reconnect runs 3000 ms later on the main
                // thread. Repeated failures keep retrying at that interval.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        connectBillingClient();
                    }
                }, 3000);
            }
        });
    }

    /**
     * Linear search over the product array; returns null when no id matches.
     */
    private IapProduct getIapProduct(int iapProductId) {
        for (IapProduct iapProduct : iapProducts) {
            if (iapProduct.id == iapProductId) {
                return iapProduct;
            }
        }
        return null;
    }

    /**
     * Matches the store product id string, which is the form that ids take in purchases and
     * product details.
     */
    private IapProduct getIapProduct(String productId) {
        for (IapProduct iapProduct : iapProducts) {
            if (iapProduct.productId.equals(productId)) {
                return iapProduct;
            }
        }
        return null;
    }

    private void handlePurchase(Purchase purchase) {
        // Only handle purchases in the purchased state.
        if (purchase.c() != 1) {
            return;
        }
        // Acknowledge the purchase if not done yet.
        if (!purchase.f()) {
            l0.a_2 parameters = l0.a_2.b()
                    .b(purchase.d())
                    .a();

            // The callback ignores the acknowledgement result. The product is marked right after
            // this call, without waiting for it.
            billingClient.a(parameters, new b_2() {
                @Override
                public void a(d_2 billingResult) {
                }
            });
        }
        // Mark product as purchased in file cache.
        markProductAsPurchased(purchase);
    }

    private void handlePurchases(List<Purchase> purchases) {
        // A null list is skipped.
        if (purchases == null) {
            return;
        }
        for (Purchase purchase : purchases) {
            handlePurchase(purchase);
        }
    }

    private void launchProductPurchase(IapProduct iapProduct) {
        if (iapProduct == null) {
            return;
        }
        if (!billingClient.b()) {
            return;
        }
        // No billing flow can be built without details, so this call only starts a query, and the
        // purchase must be requested again later.
        if (!queryProductDetailsDone || iapProduct.productDetails == null) {
            queryProductDetails();
            return;
        }
        List<com.android.billingclient.api.c_2.b_2> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(
                com.android.billingclient.api.c_2.b_2.a()
                        .b(iapProduct.productDetails)
                        .a()
        );
        com.android.billingclient.api.c_2 billingFlowParams = com.android.billingclient.api.c_2
                .a().b(productDetailsParamsList)
                .a();

        // Launch the billing flow.
        billingClient.c(appActivity, billingFlowParams);
    }

    private void markProductAsPurchased(Purchase purchase) {
        // Each string from purchase.b() is matched against productId; strings with no matching
        // product are ignored.
        for (String productId : purchase.b()) {
            IapProduct iapProduct = getIapProduct(productId);
            if (iapProduct != null) {
                iapProduct.markPurchased(appActivity);
            }
        }
    }

    private void queryProductDetails() {
        if (!billingClient.b()) {
            return;
        }
        // Query for all products.
        g_2 queryProductDetailsParams = g_2
                .a()
                .b(queryProductList)
                .a();
        // The done flag is set only when the result is 0, so after a failure launchProductPurchase
        // keeps starting new queries.
        billingClient.e(queryProductDetailsParams, new e_2() {
            @Override
            public void a(d_2 billingResult, List<com.android.billingclient.api.f_2> productDetailsList) {
                if (billingResult.b() == 0) {
                    for (com.android.billingclient.api.f_2 productDetails : productDetailsList) {
                        updateProductDetailsAndPrice(productDetails);
                    }
                    queryProductDetailsDone = true;
                }
            }
        });
    }

    /**
     * Details whose id matches no product in iapProducts are dropped.
     */
    private void updateProductDetailsAndPrice(com.android.billingclient.api.f_2 productDetails) {
        IapProduct iapProduct = getIapProduct(productDetails.b());
        if (iapProduct != null) {
            updateProductDetailsAndPriceIfExists(iapProduct, productDetails);
        }
    }

    private void updateProductDetailsAndPriceIfExists(IapProduct iapProduct, com.android.billingclient.api.f_2 productDetails) {
        iapProduct.productDetails = productDetails;
        // If oneTimePurchaseOfferDetails is null, the price keeps its earlier text.
        com.android.billingclient.api.f_2.b_2 oneTimePurchaseOfferDetails = productDetails.a();
        if (oneTimePurchaseOfferDetails != null) {
            iapProduct.price = oneTimePurchaseOfferDetails.a();
        }
    }

    /**
     * One sellable product: its numeric id, store id, shown price, loaded details and a session
     * flag that only ever turns true.
     */
    private static class IapProduct {

        private final int id;
        private final String productId;
        private com.android.billingclient.api.f_2 productDetails;
        private String price;
        /**
         * Starts false on every launch, so isIapProductPurchased stays false until purchases are
         * handled again.
         */
        private boolean purchased = false;

        public IapProduct(int id, String productId, String price) {
            this.id = id;
            this.productId = productId;
            this.price = price;
        }

        public void markPurchased(AppActivity appActivity) {
            purchased = true;
            AppHelper.setBooleanToSharedPreferences(appActivity, getPreferenceKey(), true);
        }

        /**
         * For example, remove_ads gives the key PREF_remove_ads_KEY.
         */
        private String getPreferenceKey() {
            return "PREF_" + productId + "_KEY";
        }

        private boolean isInFileCache(AppActivity appActivity) {
            return AppHelper.getBooleanFromSharedPreferences(appActivity, getPreferenceKey(), false);
        }

        /**
         * Touches only products not marked this session, and writes only when the flag is true,
         * which avoids a needless commit.
         */
        private void resetPurchaseStateIfNotPurchased(AppActivity appActivity) {
            if (!purchased) {
                final boolean purchasedInFileCache = AppHelper.getBooleanFromSharedPreferences(appActivity, getPreferenceKey(), false);
                if (purchasedInFileCache) {
                    AppHelper.setBooleanToSharedPreferences(appActivity, getPreferenceKey(), false);
                }
            }
        }

    }

}
