package com.google.android.ump;

/** Stand-in for the User Messaging Platform (consent; not served by the registries here): consent counts as gathered without a form, so ads may be requested. */
public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
