/*
 * Runs the game's side of a session for a person to read, with no assertions. It launches
 * AppActivity under Robolectric, then calls each JNI entry point once, roughly in the order a game
 * session might. It prints prices, purchase flags, interstitial state, banner state, the intents
 * that were started and the toast. It reads helper and banner fields by reflection and uses the
 * same stubs as the tests.
 */
package org.cocos2dx.cpp;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.getStaticField;

import android.view.View;
import android.view.ViewGroup;

import org.cocos2dx.lib.ResizeLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the host's part. Android (Robolectric) launches AppActivity, then the calls that
 * the native game makes through JNI are made once each, and what they give or do is printed.
 * Run it with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        // setup() runs the whole lifecycle, so consent and both banners are in place before the
        // first print.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        printBanners(activity);

        // An id that matches no product prints an empty price.
        for (int iapProductId = 1; iapProductId <= 7; iapProductId++) {
            System.out.println("price of product " + iapProductId + ": \"" + AppActivity.getIapProductPrice(iapProductId) + "\"");
        }
        // The store holds no purchase here, so the flow ends cancelled and both flags print false.
        AppActivity.launchProductPurchase(IapHelper.removeAdsId);
        System.out.println("remove_ads after its purchase flow: purchased " + AppActivity.isIapProductPurchased(IapHelper.removeAdsId)
                + ", in file cache " + AppActivity.isIapProductInFileCache(IapHelper.removeAdsId));

        AppActivity.makeAdRequestForBigAd(AdsHelper.bigAdUnitIdBeforeGame);
        System.out.println("interstitial before game loaded: " + (getField(getStaticField(AppActivity.class, "adsHelper"), "bigInterstitialAdBeforeGame") != null));
        // Showing drops the held interstitial, so the next line prints false.
        AppActivity.showInterstitial(AdsHelper.bigAdUnitIdBeforeGame);
        System.out.println("interstitial before game held after it was shown: " + (getField(getStaticField(AppActivity.class, "adsHelper"), "bigInterstitialAdBeforeGame") != null));

        AppActivity.makeAdRequestForPauseBanner();
        AppActivity.resumeBannerAdView(AdsHelper.pauseBannerAdUnitId);
        printBanners(activity);
        // Both banners are hidden, then the privacy options form requests them again.
        AppActivity.hideBannerAds();
        AppActivity.showConsentForm();
        printBanners(activity);

        AppActivity.openAppPage();
        // getNextStartedActivity removes the intent it returns, so each print shows the intent of
        // the call just before it.
        System.out.println("started: " + shadowOf(activity).getNextStartedActivity().getDataString());
        AppActivity.openWebPage("https://example.org");
        System.out.println("started: " + shadowOf(activity).getNextStartedActivity().getDataString());
        AppActivity.showToast("Hello from the game");
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    /**
     * Expects each child of the frame layout to be a container whose first child is a banner view;
     * it reads the unit id and the request by reflection.
     */
    private static void printBanners(AppActivity activity) {
        ResizeLayout frameLayout = getField(activity, "mFrameLayout");
        for (int i = 0; i < frameLayout.getChildCount(); i++) {
            View banner = ((ViewGroup) frameLayout.getChildAt(i)).getChildAt(0);
            System.out.println("banner " + getField(banner, "adUnitId") + " in the frame layout: "
                    + (banner.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                    + (getField(banner, "request") != null ? ", ad requested" : ", no ad requested"));
        }
    }
}
