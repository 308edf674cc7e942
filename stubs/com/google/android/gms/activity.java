package com.google.android.gms;

import android.app.Activity;

/**
 * Stand-in for the Google Play services hook that MainActivity calls first in onCreate (not served
 * by the registries here): does nothing.
 */
public final class activity {
    public static void onCreate(Activity activity) {
    }
}
