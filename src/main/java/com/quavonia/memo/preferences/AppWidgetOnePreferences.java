/*
 * Stores one note id per widget id in a private preferences file, under keys built from a prefix
 * and the widget id.
 */
package com.quavonia.memo.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The note shown by each home-screen widget, by widget id; 0 when none is stored.
 */
public class AppWidgetOnePreferences {
    private static final String NAME = "com.quavonia.memo.widgets.AppWidgetOne";
    private static final String PREFIX = "appwidget_note_";
    private static final AppWidgetOnePreferences sInstance = new AppWidgetOnePreferences();

    public static AppWidgetOnePreferences getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void saveIdPref(Context context, int appWidgetId, int noteId) {
        // Widget 12 showing note 5 is saved under the key appwidget_note_12 with the value 5.
        prefs(context).edit().putInt(PREFIX + appWidgetId, noteId).apply();
    }

    public int loadNoteIdPref(Context context, int appWidgetId) {
        // An unset widget also returns 0, and no generated note id is 0.
        return prefs(context).getInt(PREFIX + appWidgetId, 0);
    }

    public void deleteNoteIdPref(Context context, int appWidgetId) {
        prefs(context).edit().remove(PREFIX + appWidgetId).apply();
    }
}
