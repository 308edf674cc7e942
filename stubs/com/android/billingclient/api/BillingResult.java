package com.android.billingclient.api;

/** Stand-in for Google Play Billing (not served by the registries here): it connects and finds no product to sell, so nothing can be bought and the app stays unpaid. */
public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
