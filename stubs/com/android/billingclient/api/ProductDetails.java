package com.android.billingclient.api;

/** Stand-in for Google Play Billing (not served by the registries here): it connects and finds no product to sell, so nothing can be bought and the app stays unpaid. No product is ever found. */
public abstract class ProductDetails {
    public abstract String getProductId();

    public abstract Object getOneTimePurchaseOfferDetails();
}
