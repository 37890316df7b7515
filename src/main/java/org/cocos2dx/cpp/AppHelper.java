package org.cocos2dx.cpp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

/**
 * Static helpers. getPreferences stores under this activity, so the flags are not shared with
 * other activities.
 */
public class AppHelper {

    public static boolean getBooleanFromSharedPreferences(AppActivity appActivity, String key, boolean defaultValue) {
        SharedPreferences preferences = appActivity.getPreferences(Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defaultValue);
    }

    public static void openAppPage(AppActivity appActivity) {
        String appId = appActivity.getPackageName();
        // Stays false only for ActivityNotFoundException, so the website is tried only when
        // nothing handles market links.
        boolean success = false;
        // Try launching the Play Store app first.
        try {
            appActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
            // The Play Store app was launched successfully.
            success = true;
        } catch (ActivityNotFoundException e) {
            // The Play Store app is not installed on this device.
        } catch (Exception e) {
            // Any other exception occurred; don't fall back to the website.
            success = true;
        }
        // If the Play Store app isn't installed, open the website instead.
        if (!success) {
            try {
                appActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
            } catch (Exception e) {
                // Something went wrong and the Play Store website couldn't be opened.
            }
        }
    }

    public static void openWebPage(AppActivity appActivity, String url) {
        // Any failure, such as no activity for the url, is swallowed without feedback.
        try {
            Uri webPage = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
            appActivity.startActivity(intent);
        } catch (Exception e) {
            // Something went wrong and the webpage couldn't be opened.
        }
    }

    public static void setBooleanToSharedPreferences(AppActivity appActivity, String key, boolean value) {
        SharedPreferences preferences = appActivity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously and blocks the caller until the write finishes.
        editor.commit();
    }

    public static void showToast(final AppActivity appActivity, final String message) {
        // Posted to the UI thread so callers on other threads can show a toast.
        appActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(appActivity, message, Toast.LENGTH_LONG).show();
            }
        });
    }


}
