package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Google Play Billing (not served by the registries here): it connects and finds no product to sell, so nothing can be bought and the app stays unpaid. */
public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
