/*
 * Connects the native game to Android: onCreate builds one IapHelper and one AdsHelper, keeps them
 * and the activity in static fields, and passes lifecycle events on to them. The static methods
 * are the JNI entry points. The ones that start a purchase flow or touch ad views move to the UI
 * thread with runOnUiThread. The price and purchase queries and the AppHelper calls run on the
 * caller's thread. Every static method needs onCreate to have run, since the static fields stay
 * null until then.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Set in onCreate and read by the static JNI methods, which use it to post work to the UI
     * thread; each new activity replaces it.
     */
    private static AppActivity appActivity;
    private static IapHelper iapHelper;
    private static AdsHelper adsHelper;

    // Lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appActivity = this;
        // The helper is created and then started right away, so billing is connecting before the
        // ads and consent are touched.
        iapHelper = new IapHelper(this);
        iapHelper.initIap();
        // super.onCreate has already run, so mFrameLayout is the layout the engine built; the
        // banners are placed inside it.
        adsHelper = new AdsHelper(this, mFrameLayout);
        // The ads are set up only after this consent step, and not at all while a purchase that
        // removes ads is in the file cache.
        adsHelper.showConsentFormIfNeeded();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Billing has no pause step. On resume it queries purchases again and reconnects a lost
        // billing connection.
        iapHelper.resume();
        adsHelper.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adsHelper.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adsHelper.destroy();
    }

    // Public Methods: called by the game through JNI, from its own thread

    public static boolean isIapProductInFileCache(int iapProductId) {
        // Runs on the calling game thread and returns at once with whatever the helper holds now.
        return iapHelper.isIapProductInFileCache(iapProductId);
    }

    public static boolean isIapProductPurchased(int iapProductId) {
        return iapHelper.isIapProductPurchased(iapProductId);
    }

    public static String getIapProductPrice(int iapProductId) {
        return iapHelper.getIapProductPrice(iapProductId);
    }

    public static void launchProductPurchase(final int iapProductId) {
        // Views and the billing flow belong to the UI thread. From the game thread, runOnUiThread
        // only posts the work and returns, so the game learns the result later by polling
        // isIapProductPurchased.
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                iapHelper.launchProductPurchase(iapProductId);
            }
        });
    }

    public static void makeAdRequestForBigAd(final String adUnitId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adsHelper.makeAdRequestForBigAd(adUnitId);
            }
        });
    }

    public static void showInterstitial(final String adUnitId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adsHelper.showInterstitial(adUnitId);
            }
        });
    }

    public static void makeAdRequestForPauseBanner() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adsHelper.makeAdRequestForPauseBanner();
            }
        });
    }

    public static void resumeBannerAdView(final String bannerAdUnitId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adsHelper.resumeBannerAdView(bannerAdUnitId);
            }
        });
    }

    public static void hideBannerAds() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adsHelper.hideBannerAds();
            }
        });
    }

    public static void showConsentForm() {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adsHelper.showConsentForm();
            }
        });
    }

    public static void openAppPage() {
        // Runs on the calling thread; as the toast test shows, the UI work of AppHelper runs only
        // once the main looper runs.
        AppHelper.openAppPage(appActivity);
    }

    public static void openWebPage(String url) {
        AppHelper.openWebPage(appActivity, url);
    }

    public static void showToast(String message) {
        AppHelper.showToast(appActivity, message);
    }

}
