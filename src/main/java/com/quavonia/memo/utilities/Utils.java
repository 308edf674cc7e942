/*
 * Static helpers that share no state: open a page link, check connectivity, share a note as plain
 * text, mark checklist rows ticked or unticked, adjust the status bar and format a timestamp.
 */
package com.quavonia.memo.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * Opens the page in the Facebook app when it is installed, else in the browser.
     */
    public static void launchFacebookPage(Context context, String link, String pageId) {
        // Starts as the web link, and is replaced only when the package lookup below succeeds.
        Uri uri = Uri.parse(link);
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed; that
            // is the whole test for the app.
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            uri = Uri.parse("fb://page/" + pageId);
        } catch (PackageManager.NameNotFoundException e) {
            // No Facebook app: the browser opens the link.
        }
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void sendNote(Context context, String title, String content) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        // The chooser takes the note title as its own title; subject and text carry the title and
        // the content.
        context.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * A ticked checklist row: struck through and dimmed.
     */
    public static void setChecked(TextView textView) {
        // OR keeps the view's other paint flags. removeChecked clears only this bit with AND NOT,
        // so calling either method twice in a row changes nothing more.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        textView.setAlpha(0.5f);
    }

    public static void removeChecked(TextView textView) {
        textView.setPaintFlags(textView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        textView.setAlpha(1f);
    }

    public static void setFullyTransparentStatusbar(Activity activity) {
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setSystemBarLight(Activity activity) {
        // Dark status-bar icons need API 23; on older versions this method does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public static String convertDate(long millis, String pattern) {
        // Builds a new formatter on each call, in the default locale. The pattern uses
        // SimpleDateFormat syntax, and a bad pattern throws IllegalArgumentException.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }
}
