/*
 * Robolectric tests that drive AppActivity as the game would, through its static JNI methods, and
 * read private helper state by reflection. The billing client and AdView are stubs. start() runs
 * the whole lifecycle and keeps the controller for later pause, resume and destroy calls. create()
 * stops after onCreate, which leaves the product details reply waiting on the main looper until a
 * test idles it. The helpers are static, so each test reads the instance that the last created
 * activity installed. The purchase file cache is the "AppActivity" preferences file, with one
 * PREF_<product>_KEY boolean per product.
 */
package org.cocos2dx.cpp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.getStaticField;
import static org.robolectric.util.ReflectionHelpers.setField;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.a_2;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.cocos2dx.lib.ResizeLayout;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Milliseconds in a minute, so 59 * MINUTE and 60 * MINUTE make a banner request just under
     * one hour old and exactly one hour old.
     */
    private static final long MINUTE = 60 * 1000;

    /**
     * Set only by start(), so tests that use create() must not call pause or resume through it.
     */
    private ActivityController<AppActivity> controller;

    // Android launches AppActivity through its whole lifecycle, or only creates it.

    private AppActivity start() {
        // setup() runs create, start, post-create, resume and visible; afterwards the product
        // details reply has already been handled.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        return controller.get();
    }

    private static void create() {
        // Only onCreate runs and the controller is discarded; the stub posts the details reply on
        // the main looper, and it waits there until a test idles it.
        Robolectric.buildActivity(AppActivity.class).create();
    }

    private static <T> T helper(String name) {
        // The type comes from the assignment at the call site, so a wrong target type fails there
        // with ClassCastException.
        return getStaticField(AppActivity.class, name);
    }

    private static a_2 store() {
        // The stub client held by the IapHelper. Its addPurchase, setPrice and dropConnection act
        // for the user and the store.
        return getField(helper("iapHelper"), "billingClient");
    }

    private static <T> T ads(String name) {
        // A field of the current AdsHelper. Null means that ad was never set up or was dropped.
        return getField(helper("adsHelper"), name);
    }

    private static SharedPreferences preferences() {
        // The file behind the purchase file cache: one PREF_<product>_KEY boolean per product id
        // string.
        return RuntimeEnvironment.getApplication().getSharedPreferences("AppActivity", Context.MODE_PRIVATE);
    }

    // Start

    @Test
    public void startLaysTheFrameLayoutStartsTheHelpersAndTiesThemToTheLifecycle() {
        AppActivity activity = start();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The engine's frame layout is the first child of the content view.
        assertSame(getField(activity, "mFrameLayout"), content.getChildAt(0));
        // b() is the stub's ready flag, which is set once the connection has started.
        assertTrue(store().b());
        assertTrue(getField(helper("iapHelper"), "queryProductDetailsDone"));
        AdView menuBanner = ads("menuBannerAdView");
        // The activity's pause and resume reach the menu banner through the AdsHelper, and destroy
        // marks the banner destroyed.
        controller.pause().resume();
        assertFalse(getField(menuBanner, "paused"));
        controller.pause();
        assertTrue(getField(menuBanner, "paused"));
        controller.stop().destroy();
        assertTrue(getField(menuBanner, "destroyed"));
    }

    // Consent and ads set-up

    @Test
    public void consentThenTwoHiddenBannersAtTheBottomOfTheFrameLayout() {
        AppActivity activity = start();
        ResizeLayout frameLayout = getField(activity, "mFrameLayout");
        AdView menuBanner = ads("menuBannerAdView");
        AdView pauseBanner = ads("pauseBannerAdView");
        // Each banner sits alone in its own container, menu banner first, so the frame layout
        // gains exactly two children.
        assertEquals(2, frameLayout.getChildCount());
        assertSame(menuBanner, ((ViewGroup) frameLayout.getChildAt(0)).getChildAt(0));
        assertSame(pauseBanner, ((ViewGroup) frameLayout.getChildAt(1)).getChildAt(0));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuBanner.getLayoutParams();
        // The banner is pinned to the bottom of its container.
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(AdsHelper.menuBannerAdUnitId, getField(menuBanner, "adUnitId"));
        Bundle extras = getField(getField(menuBanner, "request"), "networkExtras");
        // The menu banner's request carries the collapsible extra set to bottom.
        assertEquals("bottom", extras.getString("collapsible"));
        // The pause banner uses the fixed large size, 320 by 100 in the stub.
        assertSame(AdSize.LARGE_BANNER, getField(pauseBanner, "adSize"));
        // Both banners stay hidden until the game asks for one with resumeBannerAdView.
        assertEquals(View.GONE, menuBanner.getVisibility());
        assertEquals(View.GONE, pauseBanner.getVisibility());
    }

    @Test
    public void adsRemovedSkipsConsentAndEveryAdRequest() {
        // Either product id in the cache counts as ads removed, so the same checks run once for
        // each id.
        for (String product : new String[] {"remove_ads", "unlock_all"}) {
            // clear() first leaves only this key set; commit() writes it before create() runs.
            preferences().edit().clear().putBoolean("PREF_" + product + "_KEY", true).commit();
            // The new activity installs a fresh AdsHelper in the static field; the ads() reads
            // below go to that helper.
            create();
            AppActivity.makeAdRequestForBigAd(AdsHelper.bigAdUnitIdBeforeGame);
            AppActivity.makeAdRequestForPauseBanner();
            AppActivity.showConsentForm();
            // No consent information means the consent step never started; the null ad fields mean
            // no request was made.
            assertNull(ads("consentInformation"));
            assertNull(ads("pauseBannerAdView"));
            assertNull(ads("bigInterstitialAdBeforeGame"));
        }
        // The purchase is taken out of the file cache, then the privacy options form closes.
        preferences().edit().clear().commit();
        // This goes to the last AdsHelper, which was built while the cache still held unlock_all.
        AppActivity.showConsentForm();
        // Even with the cache now empty, that helper sets up no menu banner.
        assertNull(ads("menuBannerAdView"));
    }

    // Interstitials before and after a game

    @Test
    public void interstitialIsLoadedOnceAndDroppedAfterItIsShown() {
        start();
        AppActivity.makeAdRequestForBigAd(AdsHelper.bigAdUnitIdBeforeGame);
        AppActivity.makeAdRequestForBigAd(AdsHelper.bigAdUnitIdAfterGame);
        Object beforeGame = ads("bigInterstitialAdBeforeGame");
        assertNotNull(beforeGame);
        assertNotNull(ads("bigInterstitialAdAfterGame"));
        // A second request for a unit that is already loaded keeps the same ad object.
        AppActivity.makeAdRequestForBigAd(AdsHelper.bigAdUnitIdBeforeGame);
        assertSame(beforeGame, ads("bigInterstitialAdBeforeGame"));
        // Showing an ad drops only the ad for that unit; the other one stays loaded.
        AppActivity.showInterstitial(AdsHelper.bigAdUnitIdAfterGame);
        assertNull(ads("bigInterstitialAdAfterGame"));
        assertSame(beforeGame, ads("bigInterstitialAdBeforeGame"));
        // An empty unit id matches neither interstitial, so nothing is loaded.
        AppActivity.makeAdRequestForBigAd("");
        assertNull(ads("bigInterstitialAdAfterGame"));
        AppActivity.makeAdRequestForBigAd(AdsHelper.bigAdUnitIdAfterGame);
        assertNotNull(ads("bigInterstitialAdAfterGame"));
    }

    // Banners

    @Test
    public void bannersAreShownHiddenAndRequestedAgainOnlyWhenAnHourOld() {
        start();
        AdView menuBanner = ads("menuBannerAdView");
        AdView pauseBanner = ads("pauseBannerAdView");
        Object menuRequest = getField(menuBanner, "request");
        // Resuming a banner shows it and resumes its view.
        AppActivity.resumeBannerAdView(AdsHelper.menuBannerAdUnitId);
        assertEquals(View.VISIBLE, menuBanner.getVisibility());
        assertFalse(getField(menuBanner, "paused"));
        // A request 59 minutes old is kept. A request exactly 60 minutes old (set below) counts as
        // an hour old, so a new request is loaded.
        setField(helper("adsHelper"), "menuBannerAdRequestTime", System.currentTimeMillis() - 59 * MINUTE);
        AppActivity.resumeBannerAdView(AdsHelper.menuBannerAdUnitId);
        assertSame(menuRequest, getField(menuBanner, "request"));
        setField(helper("adsHelper"), "menuBannerAdRequestTime", System.currentTimeMillis() - 60 * MINUTE);
        AppActivity.resumeBannerAdView(AdsHelper.menuBannerAdUnitId);
        assertNotSame(menuRequest, getField(menuBanner, "request"));

        // The pause banner gets a request only from makeAdRequestForPauseBanner; resuming it
        // afterwards keeps that request.
        AppActivity.makeAdRequestForPauseBanner();
        Object pauseRequest = getField(pauseBanner, "request");
        assertNotNull(pauseRequest);
        AppActivity.resumeBannerAdView(AdsHelper.pauseBannerAdUnitId);
        assertSame(pauseRequest, getField(pauseBanner, "request"));
        assertEquals(View.VISIBLE, pauseBanner.getVisibility());

        // One call hides both banners.
        AppActivity.hideBannerAds();
        assertEquals(View.GONE, menuBanner.getVisibility());
        assertEquals(View.GONE, pauseBanner.getVisibility());
    }

    // Privacy options

    @Test
    public void privacyOptionsFormDropsInterstitialsAndRequestsBannersAgain() {
        AppActivity activity = start();
        AppActivity.makeAdRequestForBigAd(AdsHelper.bigAdUnitIdBeforeGame);
        AppActivity.makeAdRequestForBigAd(AdsHelper.bigAdUnitIdAfterGame);
        AdView menuBanner = ads("menuBannerAdView");
        Object menuRequest = getField(menuBanner, "request");
        // After the form, both interstitials are dropped, the menu banner is requested again and
        // the pause banner has a request.
        AppActivity.showConsentForm();
        assertNull(ads("bigInterstitialAdBeforeGame"));
        assertNull(ads("bigInterstitialAdAfterGame"));
        assertNotSame(menuRequest, getField(menuBanner, "request"));
        assertNotNull(getField(ads("pauseBannerAdView"), "request"));
        // Ads never set up before consent was granted through the privacy options form.
        AdsHelper neverSetUp = new AdsHelper(activity, getField(activity, "mFrameLayout"));
        // Sharing the consent information lets the form run on the new helper. Installing the
        // helper in the static field sends the JNI calls to it.
        setField(neverSetUp, "consentInformation", ads("consentInformation"));
        setStaticField(AppActivity.class, "adsHelper", neverSetUp);
        AppActivity.showConsentForm();
        // The form sets up the banners this helper never had.
        assertNotNull(ads("menuBannerAdView"));
    }

    // Prices

    @Test
    public void pricesAreBuiltInUntilTheStoreDetailsComeBack() {
        create();
        // Until the details reply is handled, the price is the built-in one.
        assertEquals("2.99 $", AppActivity.getIapProductPrice(IapHelper.removeAdsId));
        store().setPrice("remove_ads", "3.49 EUR");
        // Idling runs the posted product details reply.
        shadowOf(getMainLooper()).idle();
        assertEquals("3.49 EUR", AppActivity.getIapProductPrice(IapHelper.removeAdsId));
        // The stub gives unlock_all no offer, so its built-in price stays. An unknown id such as 0
        // gives an empty string.
        assertEquals("6.99 $", AppActivity.getIapProductPrice(IapHelper.unlockAllId));
        assertEquals("", AppActivity.getIapProductPrice(0));
    }

    // Buying

    @Test
    public void paidPurchaseIsAcknowledgedMarkedAndCachedAndRemovesAds() {
        start();
        // Adding the purchase first makes the stub end the flow purchased instead of cancelled.
        Purchase purchase = store().addPurchase("remove_ads");
        AppActivity.launchProductPurchase(IapHelper.removeAdsId);
        // f() reads the flag that the stub's acknowledge call sets.
        assertTrue(purchase.f());
        assertTrue(AppActivity.isIapProductPurchased(IapHelper.removeAdsId));
        assertTrue(AppActivity.isIapProductInFileCache(IapHelper.removeAdsId));
        assertTrue(preferences().getBoolean("PREF_remove_ads_KEY", false));
        // With remove_ads owned, a big ad request loads nothing.
        AppActivity.makeAdRequestForBigAd(AdsHelper.bigAdUnitIdBeforeGame);
        assertNull(ads("bigInterstitialAdBeforeGame"));
    }

    @Test
    public void purchaseBeforeDetailsUnpaidOrUnknownMarksNothing() {
        create();
        store().addPurchase("unlock_all");
        // The product details have not come back yet, so this flow marks nothing, even though the
        // store holds the purchase.
        AppActivity.launchProductPurchase(IapHelper.unlockAllId);
        assertFalse(AppActivity.isIapProductPurchased(IapHelper.unlockAllId));
        shadowOf(getMainLooper()).idle();
        // The store holds no purchase of this product, so the flow ends cancelled and nothing is
        // marked or cached.
        AppActivity.launchProductPurchase(IapHelper.mountainsGameModeId);
        assertFalse(AppActivity.isIapProductPurchased(IapHelper.mountainsGameModeId));
        assertFalse(AppActivity.isIapProductInFileCache(IapHelper.mountainsGameModeId));
        // Id 0 matches no product.
        AppActivity.launchProductPurchase(0);
        assertFalse(AppActivity.isIapProductPurchased(0));
    }

    // Purchases on resume

    @Test
    public void resumeMarksOwnedPurchasesAndUncachesTheOnesTheStoreNoLongerReports() {
        start();
        // A cache entry for a purchase the store does not report.
        preferences().edit().putBoolean("PREF_map_themes_KEY", true).commit();
        Purchase purchase = store().addPurchase("unlock_all");
        // Resume queries purchases: owned ones are acknowledged, marked and cached, and cache keys
        // for unreported ones are removed or cleared.
        controller.pause().resume();
        assertTrue(purchase.f());
        assertTrue(AppActivity.isIapProductPurchased(IapHelper.unlockAllId));
        assertTrue(AppActivity.isIapProductInFileCache(IapHelper.unlockAllId));
        // The default is true, so false means the key is gone or was set to false.
        assertFalse(preferences().getBoolean("PREF_map_themes_KEY", true));
    }

    @Test
    public void lostBillingConnectionIsRetriedAfterThreeSecondsOrOnResume() {
        start();
        // Clears the ready flag and reports the disconnect to the state listener.
        store().dropConnection();
        // At 2999 ms no reconnect has run yet; one more millisecond reaches the 3000 ms retry.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertFalse(store().b());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(store().b());
        store().dropConnection();
        // Resume reconnects without waiting for the delay.
        controller.pause().resume();
        assertTrue(store().b());
    }

    // Rate the game

    @Test
    public void appPageOpensTheStoreAppOrElseTheStoreWebPage() {
        AppActivity activity = start();
        AppActivity.openAppPage();
        // The store app URI is tried first; with activity checks off, starting it succeeds.
        assertEquals("market://details?id=org.cocos2dx.cpp", shadowOf(activity).getNextStartedActivity().getDataString());
        String webPage = "https://play.google.com/store/apps/details?id=org.cocos2dx.cpp";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web page resolves, to a made-up browser.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(webPage)), browser);
        // From now on, startActivity throws ActivityNotFoundException for an intent that nothing
        // resolves, so the market URI fails and the web page is opened instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        AppActivity.openAppPage();
        assertEquals(webPage, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    // Open a web page

    @Test
    public void webPageOpensAndAPageNothingCanOpenIsIgnored() {
        AppActivity activity = start();
        AppActivity.openWebPage("https://example.org/privacy");
        assertEquals("https://example.org/privacy", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity.getApplication()).checkActivities(true);
        // Nothing resolves this URI: no activity starts and no exception reaches the test.
        AppActivity.openWebPage("unknown:page");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // Toast

    @Test
    public void toastFromTheGameThreadShowsOnTheUiThread() throws InterruptedException {
        start();
        // A separate thread, like the game's own thread.
        Thread gameThread = new Thread(new Runnable() {
            @Override
            public void run() {
                AppActivity.showToast("Saved");
            }
        });
        gameThread.start();
        gameThread.join();
        // From the game thread the toast is only posted; it appears once the main looper idles.
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }
}
