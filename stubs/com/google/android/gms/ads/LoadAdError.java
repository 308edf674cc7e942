package com.google.android.gms.ads;

/** Stand-in for the Google Mobile Ads SDK (not served by the registries here): shows nothing, loads nothing. */
public class LoadAdError {
}
