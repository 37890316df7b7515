/*
 * Handles the result of one interstitial load for a single unit id and stores it in the matching
 * AdsHelper slot. A loaded ad gets a full-screen callback linked back to this object, so the slot
 * empties after the ad is dismissed. A failed load leaves the slot null, which lets
 * makeAdRequestForBigAd try again.
 */
package org.cocos2dx.cpp;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {

    final AdsHelper adsHelper;
    final String adUnitId;

    InterstitialLoadCallback(AdsHelper adsHelper, String adUnitId) {
        this.adsHelper = adsHelper;
        this.adUnitId = adUnitId;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        adsHelper.setInterstitial(adUnitId, interstitialAd);
        // Passing this object lets the full-screen callback reuse the same helper and unit id to
        // clear the slot later.
        interstitialAd.setFullScreenContentCallback(new InterstitialFullScreenCallback(this));
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        adsHelper.setInterstitial(adUnitId, null);
    }
}
