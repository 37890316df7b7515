/*
 * Shows the game's banner and interstitial ads over a ResizeLayout and decides when each one is
 * requested. Both consent paths lead to initMobileAdsAndMakeRequests, and the adsInitialized flag
 * lets it start the Mobile Ads SDK and build the two banners only once. Banners are loaded while
 * hidden. resumeBannerAdView shows a banner and re-requests it only when its last request is at
 * least 60 minutes old. Each interstitial slot is filled by InterstitialLoadCallback and emptied
 * by InterstitialFullScreenCallback, so an empty slot means the next load request will fetch a new
 * ad. The consent methods and the explicit request methods do nothing once areAdsRemoved finds a
 * cached remove-ads or unlock-all purchase.
 */
package org.cocos2dx.cpp;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import e1.b_2;
import e1.c_2;
import e1.d_2;
import e1.e_2;
import e1.f_2;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.cocos2dx.lib.ResizeLayout;

public class AdsHelper {

    public static final String menuBannerAdUnitId = "YOUR_MENU_BANNER_AD_UNIT_ID";
    public static final String pauseBannerAdUnitId = "YOUR_PAUSE_BANNER_AD_UNIT_ID";
    public static final String bigAdUnitIdAfterGame = "YOUR_BIG_AD_UNIT_ID_AFTER_GAME";
    public static final String bigAdUnitIdBeforeGame = "YOUR_BIG_AD_UNIT_ID_BEFORE_GAME";

    private static final boolean useTestAdUnits = false;

    private final AppActivity appActivity;
    private final ResizeLayout frameLayout;
    private AdView menuBannerAdView;
    private AdView pauseBannerAdView;
    private InterstitialAd bigInterstitialAdAfterGame;
    private InterstitialAd bigInterstitialAdBeforeGame;
    /**
     * Stays null until showConsentFormIfNeeded runs, which is why showConsentForm checks it for
     * null before asking canRequestAds.
     */
    private c_2 consentInformation;
    /**
     * Zero means never requested, so the elapsed time from zero is huge. The first
     * makeAdRequestForBannerIfNeeded on the pause banner therefore loads it. The menu time is set
     * when the SDK is initialized.
     */
    private long menuBannerAdRequestTime = 0L;
    private long pauseBannerAdRequestTime = 0L;
    /**
     * onGlobalLayout runs on every layout pass and the listener is never removed, so this flag
     * keeps loadAdaptiveBanner to the first pass only.
     */
    private boolean initialLayoutComplete = false;
    /**
     * Atomic, so the first getAndSet(true) wins and every later call from either consent path
     * returns at once.
     */
    private final AtomicBoolean adsInitialized = new AtomicBoolean(false);

    // Constructor

    public AdsHelper(AppActivity appActivity, ResizeLayout frameLayout) {
        this.appActivity = appActivity;
        this.frameLayout = frameLayout;
    }

    // Public Methods

    public void showConsentFormIfNeeded() {

        if (areAdsRemoved()) {
            return;
        }

        // Set tag for under age of consent. Here false means users are not under age of consent.
        d_2 params = new d_2.a_2()
                .b(false)
                .a();

        // Assigned before the update request, so the success callback and the canRequestAds check
        // below both read this same object.
        consentInformation = f_2.a(appActivity);
        consentInformation.requestConsentInfoUpdate(
                appActivity,
                params,
                new c_2.b_2() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        f_2.b(
                                appActivity,
                                new b_2.a_2() {
                                    @Override
                                    public void a(e_2 formError) {
                                        // Consent has been gathered.
                                        if (consentInformation.canRequestAds()) {
                                            // formError is not checked; only canRequestAds decides
                                            // whether the SDK starts, and the adsInitialized guard
                                            // makes a repeat call harmless.
                                            initMobileAdsAndMakeRequests();
                                        }
                                    }
                                }
                        );
                    }
                },
                new c_2.a_2() {
                    @Override
                    public void onConsentInfoUpdateFailure(e_2 formError) {
                    }
                }
        );

        // Check if you can initialize the Google Mobile Ads SDK in parallel
        // while checking for new consent information. Consent obtained in
        // the previous session can be used to request ads.
        if (consentInformation.canRequestAds()) {
            initMobileAdsAndMakeRequests();
        }
    }

    /**
     * Loads only when the slot for this id is empty. A filled slot is kept until its ad is
     * dismissed or fails to show or load.
     */
    public void makeAdRequestForBigAd(String adUnitId) {
        if (areAdsRemoved()) {
            return;
        }
        if (getInterstitialAd(adUnitId) == null) {
            loadInterstitialAd(adUnitId);
        }
    }

    /**
     * Because the pause timestamp starts at 0, the first call after init loads the banner. Later
     * calls within the hour send nothing.
     */
    public void makeAdRequestForPauseBanner() {
        if (areAdsRemoved()) {
            return;
        }
        makeAdRequestForBannerIfNeeded(pauseBannerAdView);
    }

    /**
     * Any id other than the menu id selects the pause banner. Before the SDK starts, both banners
     * are null and nothing happens. Otherwise the banner is refreshed if its last request is an
     * hour old, then resumed and made visible.
     */
    public void resumeBannerAdView(String bannerAdUnitId) {
        AdView pickedBannerAd = getBannerAd(bannerAdUnitId);
        if (pickedBannerAd != null) {
            makeAdRequestForBannerIfNeeded(pickedBannerAd);
            pickedBannerAd.resume();
            pickedBannerAd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * hideBannerAdView also pauses each banner, so a hidden banner stays paused until
     * resumeBannerAdView.
     */
    public void hideBannerAds() {
        hideBannerAdView(menuBannerAdView);
        hideBannerAdView(pauseBannerAdView);
    }

    /**
     * Does nothing when the slot is empty. After the ad is shown, its full-screen callback clears
     * the slot on dismissal so a new one can be loaded.
     */
    public void showInterstitial(String adUnitId) {
        InterstitialAd pickedInterstitialAd = getInterstitialAd(adUnitId);
        if (pickedInterstitialAd != null) {
            pickedInterstitialAd.show(appActivity);
        }
    }

    /**
     * These lifecycle calls skip null banners, so they are safe to call before the SDK has created
     * any.
     */
    public void pause() {
        if (menuBannerAdView != null) {
            menuBannerAdView.pause();
        }
        if (pauseBannerAdView != null) {
            pauseBannerAdView.pause();
        }
    }

    public void resume() {
        if (menuBannerAdView != null) {
            menuBannerAdView.resume();
        }
        if (pauseBannerAdView != null) {
            pauseBannerAdView.resume();
        }
    }

    public void destroy() {
        if (menuBannerAdView != null) {
            menuBannerAdView.destroy();
        }
        if (pauseBannerAdView != null) {
            pauseBannerAdView.destroy();
        }
    }

    /**
     * When the form closes, this starts the SDK if it is not running yet and consent now allows
     * ads. In every other case it re-requests all ads.
     */
    public void showConsentForm() {
        if (areAdsRemoved()) {
            return;
        }
        f_2.c(appActivity, new b_2.a_2() {
            @Override
            public void a(e_2 formError) {
                // If showConsentFormIfNeeded never ran, consentInformation is null and control
                // falls through to makeAdRequests. That method skips null banners, so it then only
                // clears the interstitial slots and resets the timestamps.
                if (!adsInitialized.get() && consentInformation != null && consentInformation.canRequestAds()) {
                    initMobileAdsAndMakeRequests();
                    return;
                }
                makeAdRequests();
            }
        });
    }

    // Private Methods

    // Consent Form

    private void initMobileAdsAndMakeRequests() {

        // getAndSet returns the previous value, so only the caller that finds false goes on.
        if (adsInitialized.getAndSet(true)) {
            return;
        }

        MobileAds.initialize(appActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // setAppVolume takes a value from 0 to 1, so ad audio plays at 0.3 of the app's volume.
        MobileAds.setAppVolume(0.3f);

        // The menu banner loads later, from its layout listener. The pause banner is only set up
        // and hidden here, so it is first requested by makeAdRequestForPauseBanner or
        // resumeBannerAdView.
        createMenuAdaptiveBannerAd(frameLayout);
        createPauseLargeBannerAd(frameLayout);

        // Counts the menu banner as requested now, so a resume within the next hour does not send
        // a second request on top of the load started by the layout pass.
        menuBannerAdRequestTime = System.currentTimeMillis();
    }

    // Ads Layout

    private void addBannerToRelativeLayoutBottom(ResizeLayout frameLayout, AdView adView) {

        // Each banner gets its own RelativeLayout child of frameLayout, so the two can be shown
        // and hidden separately.
        RelativeLayout relativeLayout = new RelativeLayout(appActivity);
        frameLayout.addView(relativeLayout);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Centers in parent ...
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        relativeLayout.addView(adView, layoutParams);
    }

    private void createMenuAdaptiveBannerAd(ResizeLayout frameLayout) {

        menuBannerAdView = new AdView(appActivity);
        addBannerToRelativeLayoutBottom(frameLayout, menuBannerAdView);

        // Load the adaptive banner once the first layout pass is done.
        frameLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (initialLayoutComplete) {
                            return;
                        }
                        initialLayoutComplete = true;
                        loadAdaptiveBanner();
                    }
                });
    }

    private void createPauseLargeBannerAd(ResizeLayout frameLayout) {
        pauseBannerAdView = new AdView(appActivity);
        addBannerToRelativeLayoutBottom(frameLayout, pauseBannerAdView);
        // The pause banner's size and unit id are set right away, unlike the menu banner, whose
        // adaptive size is set on the first layout pass.
        pauseBannerAdView.setAdSize(AdSize.LARGE_BANNER);
        pauseBannerAdView.setAdUnitId(pauseBannerAdUnitId);
        hideBannerAdView(pauseBannerAdView);
    }

    // Ad Units

    private void makeAdRequests() {
        // Clearing both slots makes the next makeAdRequestForBigAd load a fresh interstitial. No
        // interstitial is loaded here.
        setInterstitial(bigAdUnitIdBeforeGame, null);
        setInterstitial(bigAdUnitIdAfterGame, null);
        // Both banners are requested without the hour check, and both timestamps restart the
        // 60-minute window. The menu banner gets a plain request here, not the collapsible one.
        makeAdRequestForBanner(menuBannerAdView);
        makeAdRequestForBanner(pauseBannerAdView);
        menuBannerAdRequestTime = System.currentTimeMillis();
        pauseBannerAdRequestTime = System.currentTimeMillis();
    }

    // Ad Units: Regular Banner Ad

    private void hideBannerAdView(AdView pickedBannerAd) {
        if (pickedBannerAd != null) {
            pickedBannerAd.pause();
            pickedBannerAd.setVisibility(View.GONE);
        }
    }

    private void makeAdRequestForBannerIfNeeded(AdView pickedBannerAd) {
        // Any banner that is not the menu banner, including null, uses the pause timestamp.
        long lastRequestTime = pickedBannerAd == menuBannerAdView ? menuBannerAdRequestTime : pauseBannerAdRequestTime;
        // Check if a user navigates away from the app and returns after at least 60-minute.
        long elapsedTimeInMinutes = (System.currentTimeMillis() - lastRequestTime) / (1000 * 60);
        // Integer division rounds down. For example, 3,599,999 ms gives 59 and no request, while
        // 3,600,000 ms gives 60 and a request.
        if (elapsedTimeInMinutes > 59) {
            makeAdRequestForBanner(pickedBannerAd);
            if (pickedBannerAd == menuBannerAdView) {
                menuBannerAdRequestTime = System.currentTimeMillis();
            } else {
                pauseBannerAdRequestTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * A plain request with no extras. A null banner (before the SDK starts) is skipped.
     */
    private void makeAdRequestForBanner(AdView pickedBannerAd) {
        if (pickedBannerAd != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            pickedBannerAd.loadAd(adRequest);
        }
    }

    // Ad Units: Adaptive Banner Ad

    private void makeAdRequestForCollapsibleBanner() {
        // Asks AdMob for a banner that collapses toward the bottom. A new random UUID gives each
        // request its own collapsible_request_id.
        if (menuBannerAdView != null) {
            Bundle extras = new Bundle();
            extras.putString("collapsible", "bottom");
            extras.putString("collapsible_request_id", UUID.randomUUID().toString());
            AdRequest adRequest =
                    new AdRequest.Builder()
                            .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                            .build();
            menuBannerAdView.loadAd(adRequest);
        }
    }

    /**
     * Runs once, from the first layout pass. It sets the unit id and a full-width anchored
     * adaptive size for the current orientation, then loads the banner and hides it until
     * resumeBannerAdView shows it.
     */
    private void loadAdaptiveBanner() {
        menuBannerAdView.setAdUnitId(menuBannerAdUnitId);
        AdSize size = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(appActivity, AdSize.FULL_WIDTH);
        menuBannerAdView.setAdSize(size);
        makeAdRequestForCollapsibleBanner();
        hideBannerAdView(menuBannerAdView);
    }

    // Ad Units: Interstitial

    private void loadInterstitialAd(String adUnitId) {
        // The callback keeps this helper and the unit id, so the result goes into the matching
        // slot.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(
                appActivity,
                adUnitId,
                adRequest,
                new InterstitialLoadCallback(this, adUnitId)
        );
    }

    /**
     * Only bigAdUnitIdBeforeGame selects the before-game slot. Every other id, unknown ones
     * included, maps to the after-game slot. A null id throws from equals.
     */
    private InterstitialAd getInterstitialAd(String adUnitId) {
        if (adUnitId.equals(bigAdUnitIdBeforeGame)) {
            return bigInterstitialAdBeforeGame;
        } else {
            return bigInterstitialAdAfterGame;
        }
    }

    /**
     * Package-private so both interstitial callbacks can fill or clear a slot. It uses the same
     * id-to-slot mapping as getInterstitialAd.
     */
    final void setInterstitial(String adUnitId, InterstitialAd interstitialAd) {
        if (adUnitId.equals(bigAdUnitIdBeforeGame)) {
            bigInterstitialAdBeforeGame = interstitialAd;
        } else {
            bigInterstitialAdAfterGame = interstitialAd;
        }
    }

    // Ad Units: General

    private AdView getBannerAd(String bannerAdUnitId) {
        // Only menuBannerAdUnitId selects the menu banner; any other id selects the pause banner.
        if (bannerAdUnitId.equals(menuBannerAdUnitId)) {
            return menuBannerAdView;
        } else {
            return pauseBannerAdView;
        }
    }

    // Ads Remove Products

    private boolean areAdsRemoved() {
        // Reads the cached purchase flags of the remove-ads and unlock-all products through
        // AppActivity. Either one being set stops new ad and consent requests.
        return
                AppActivity.isIapProductInFileCache(IapHelper.removeAdsId) ||
                        AppActivity.isIapProductInFileCache(IapHelper.unlockAllId);
    }

}
