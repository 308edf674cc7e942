/*
 * Reads and writes the app's settings in one private preferences file through a stateless
 * singleton. Each getter returns a fixed default when nothing is stored. Each setter saves with
 * apply(), which updates memory at once and writes to disk in the background.
 */
package com.quavonia.memo.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences.
 */
public class Preferences {
    private static final String NAME = "memo_preferences";
    private static final String DARK_THEME = "dark_theme";
    private static final String REMOVE_ADS = "remove_ads";
    private static final String CLICKED_FB = "clicked_fb";
    private static final String LAST_OPEN_CATEGORY_ID = "last_open_category_id";
    private static final String LAST_OPEN_CATEGORY_NAME = "last_open_category_name";
    private static final String VIEW_TYPE = "view_type";
    private static final String NOTE_SORT_TYPE = "note_sort_type";
    private static final String ORDER_BY = "order_by";
    private static final String LAST_DB_BACKUP = "last_db_backup";
    private static final Preferences sInstance = new Preferences();

    public static Preferences getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs(Context context) {
        // Opened by name on each call, so every context of the app sees the same values.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean isDarkTheme(Context context) {
        // ColorHelper caches its colours by this value on first use, so a change through
        // setDarkTheme needs ColorHelper.clear() before it shows there. ThemeHelper reads this
        // value to set the night mode.
        return prefs(context).getBoolean(DARK_THEME, false);
    }

    public void setDarkTheme(Context context, boolean dark) {
        prefs(context).edit().putBoolean(DARK_THEME, dark).apply();
    }

    public boolean isAdRemoved(Context context) {
        // AdManager checks this before every load, so setting it stops new ad requests.
        return prefs(context).getBoolean(REMOVE_ADS, false);
    }

    public void setRemoveAds(Context context, boolean removed) {
        prefs(context).edit().putBoolean(REMOVE_ADS, removed).apply();
    }

    public boolean isClickedFB(Context context) {
        return prefs(context).getBoolean(CLICKED_FB, false);
    }

    public void setClickedFB(Context context, boolean clicked) {
        prefs(context).edit().putBoolean(CLICKED_FB, clicked).apply();
    }

    /**
     * 0 all notes, -1 starred, -2 checklists, otherwise a category id.
     */
    public int getLastOpenCategoryId(Context context) {
        // Defaults to 0, the all-notes list.
        return prefs(context).getInt(LAST_OPEN_CATEGORY_ID, 0);
    }

    public void setLastOpenCategoryId(Context context, int id) {
        prefs(context).edit().putInt(LAST_OPEN_CATEGORY_ID, id).apply();
    }

    public String getLastOpenCategoryName(Context context) {
        return prefs(context).getString(LAST_OPEN_CATEGORY_NAME, "");
    }

    public void setLastOpenCategoryName(Context context, String name) {
        prefs(context).edit().putString(LAST_OPEN_CATEGORY_NAME, name).apply();
    }

    /**
     * 0 one column, 1 two staggered columns, 2 three staggered columns.
     */
    public int loadViewType(Context context) {
        // Defaults to 0, the single-column list.
        return prefs(context).getInt(VIEW_TYPE, 0);
    }

    public void setViewType(Context context, int viewType) {
        prefs(context).edit().putInt(VIEW_TYPE, viewType).apply();
    }

    /**
     * 0 modified date, 1 created date, 2 title, 3 colour.
     */
    public int getNoteSortType(Context context) {
        // Defaults to 0; these numbers are the same as the sort parameter of NoteDao's ordered
        // lists.
        return prefs(context).getInt(NOTE_SORT_TYPE, 0);
    }

    public void setNoteSortType(Context context, int sortType) {
        prefs(context).edit().putInt(NOTE_SORT_TYPE, sortType).apply();
    }

    /**
     * 0 ascending, 1 descending (the default: newest first).
     */
    public int getOrderBy(Context context) {
        // Matches NoteDao's order parameter, so 1 with sort 0 lists the most recently modified
        // note first.
        return prefs(context).getInt(ORDER_BY, 1);
    }

    public void setOrderBy(Context context, int orderBy) {
        prefs(context).edit().putInt(ORDER_BY, orderBy).apply();
    }

    public long getLastDbBackup(Context context) {
        // 0 when no backup time has been stored.
        return prefs(context).getLong(LAST_DB_BACKUP, 0);
    }

    public void setLastDbBackup(Context context, long time) {
        prefs(context).edit().putLong(LAST_DB_BACKUP, time).apply();
    }
}
