package com.google.android.gms.ads.initialization;

/** Stand-in for the Google Mobile Ads SDK (not served by the registries here): shows nothing, loads nothing. */
public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
