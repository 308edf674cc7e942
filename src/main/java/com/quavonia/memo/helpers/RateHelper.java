/*
 * Counts calls in its own SharedPreferences file and, from the seventh call on, shows a dialog
 * whose buttons either end the prompts for good or restart the count.
 */
package com.quavonia.memo.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.quavonia.memo.R;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Asks for a rating once the app has been opened often enough, until the user rates or declines.
 */
public class RateHelper {
    private static final String NAME = "rate_helper";
    private static final String KEY_COUNT = "launch_count";
    private static final String KEY_DONE = "done";
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    public static void showRateDialogIfNecessary(Activity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        if (prefs.getBoolean(KEY_DONE, false)) {
            return;
        }
        // Incremented and saved before the check, so every call counts: calls one to six return
        // quietly and the seventh shows the dialog.
        int count = prefs.getInt(KEY_COUNT, 0) + 1;
        prefs.edit().putInt(KEY_COUNT, count).apply();
        if (count < LAUNCHES_UNTIL_PROMPT) {
            return;
        }
        // Later resets the count to 0, so the dialog takes seven more calls to return. Dismissing
        // the dialog without a button leaves the count at seven or more, so the next call shows it
        // again.
        new MaterialAlertDialogBuilder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                    // Marked done before the store opens, so the prompt does not come back after a
                    // rating.
                    prefs.edit().putBoolean(KEY_DONE, true).apply();
                    openStorePage(activity);
                })
                .setNeutralButton(R.string.rate_later, (dialog, which) -> prefs.edit().putInt(KEY_COUNT, 0).apply())
                .setNegativeButton(R.string.rate_never, (dialog, which) -> prefs.edit().putBoolean(KEY_DONE, true).apply())
                .show();
    }

    private static void openStorePage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The market scheme opens the store app; when no app handles it, the catch falls back
            // to the store's web page.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
