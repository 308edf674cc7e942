/*
 * Keeps at most one loaded interstitial in a static field. loadFullScreenAd fills it unless ads
 * are removed, and showFullScreenAd uses it up and starts the next load.
 */
package com.quavonia.memo.helpers;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.quavonia.memo.R;
import com.quavonia.memo.preferences.Preferences;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Holds one full-screen ad, loaded ahead of time and shown when a screen asks for it.
 */
public class AdManager {
    private static InterstitialAd sFullScreenAd;

    public static void loadFullScreenAd(Activity activity) {
        // No request is made once the user has removed ads.
        if (Preferences.getInstance().isAdRemoved(activity)) {
            return;
        }
        InterstitialAd.load(activity, activity.getString(R.string.banner_main), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        sFullScreenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError error) {
                        // A failed load empties the slot, so a show call made before the next
                        // successful load does nothing.
                        sFullScreenAd = null;
                    }
                });
    }

    public static void showFullScreenAd(Activity activity) {
        if (sFullScreenAd != null) {
            sFullScreenAd.show(activity);
            // Cleared before reloading so the same ad is not shown again; the next ad fills the
            // slot when its load finishes.
            sFullScreenAd = null;
            loadFullScreenAd(activity);
        }
    }
}
