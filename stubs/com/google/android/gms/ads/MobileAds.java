// Stand-in for the Google Mobile Ads SDK's MobileAds: initialisation completes at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    private static float appVolume = 1f;

    /**
     * Calls back synchronously; the SDK's start is asynchronous.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }
}
