/*
 * Empties an AdsHelper interstitial slot once its ad has been dismissed or has failed to show, so
 * the next makeAdRequestForBigAd for that unit id loads a new ad.
 */
package org.cocos2dx.cpp;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class InterstitialFullScreenCallback extends FullScreenContentCallback {

    /**
     * Supplies both the helper and the unit id, so the slot that gets cleared is the one the ad
     * was loaded into.
     */
    final InterstitialLoadCallback loadCallback;

    InterstitialFullScreenCallback(InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        loadCallback.adsHelper.setInterstitial(loadCallback.adUnitId, null);
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        loadCallback.adsHelper.setInterstitial(loadCallback.adUnitId, null);
    }

    /**
     * Showing leaves the slot filled; it is cleared on dismissal.
     */
    @Override
    public void onAdShowedFullScreenContent() {
    }
}
