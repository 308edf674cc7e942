package com.android.billingclient.api;

/** Stand-in for Google Play Billing (not served by the registries here): it connects and finds no product to sell, so nothing can be bought and the app stays unpaid. */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
