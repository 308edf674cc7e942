package com.quavonia.memo.helpers;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.quavonia.memo.preferences.Preferences;

public class ThemeHelper {
    /**
     * Applies the saved dark or light choice to the whole app; AppCompat recreates screens whose
     * mode differs.
     */
    public static void setTheme(Context context) {
        AppCompatDelegate.setDefaultNightMode(Preferences.getInstance().isDarkTheme(context)
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }
}
