/*
 * One shared wrapper over the UMP consent information. gatherConsent refreshes the consent status
 * and shows a form if one is needed. canRequestAds then tells whether ads may load, and
 * showPrivacyOptionsForm lets the user revisit the choice.
 */
package com.quavonia.memo.helpers;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Gathers the user's ad consent through the User Messaging Platform.
 */
public class GoogleMobileAdsConsentManager {
    private static GoogleMobileAdsConsentManager sInstance;
    private final ConsentInformation mConsentInformation;

    private GoogleMobileAdsConsentManager(Context context) {
        mConsentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static GoogleMobileAdsConsentManager getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept so that the shared instance holds no activity.
            sInstance = new GoogleMobileAdsConsentManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public interface OnConsentGatheringCompleteListener {
        void consentGatheringComplete(FormError error);
    }

    /**
     * Updates the consent information and shows the consent form when one is required; the
     * listener gets null on success.
     */
    public void gatherConsent(Activity activity, OnConsentGatheringCompleteListener listener) {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        // After a successful update, the form is loaded and shown only when required, and its
        // result goes to the listener. If the update itself fails, the listener gets that
        // FormError and no form is shown.
        mConsentInformation.requestConsentInfoUpdate(activity, params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, listener::consentGatheringComplete),
                listener::consentGatheringComplete);
    }

    public boolean canRequestAds() {
        // Reflects the status stored by the last update, so it can be true from an earlier session
        // before gatherConsent finishes.
        return mConsentInformation.canRequestAds();
    }

    public void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);
    }
}
