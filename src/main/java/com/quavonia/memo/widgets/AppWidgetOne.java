/*
 * Shows one chosen note on each home-screen widget instance. updateAppWidget reads the note id
 * stored for a widget id from AppWidgetOnePreferences and loads that note from the database in a
 * background AsyncTask. It then builds the RemoteViews on the main thread: title, content, theme
 * text colors, the note's background color, and a tap action that opens the note. If the database
 * returns no note, the text is blanked and a tap reopens the configuration activity instead.
 * onUpdate refreshes every given id, onDeleted drops the stored ids, and onReceive refreshes all
 * instances when an "action_update_widget" broadcast names a note that some instance shows.
 */
package com.quavonia.memo.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.quavonia.memo.R;
import com.quavonia.memo.database.AppDatabase;
import com.quavonia.memo.database.NoteEntity;
import com.quavonia.memo.helpers.ColorHelper;
import com.quavonia.memo.preferences.AppWidgetOnePreferences;
import com.quavonia.memo.preferences.Preferences;
import com.quavonia.memo.utilities.ChecklistUtils;
import com.quavonia.memo.utilities.NavigationUtils;

public class AppWidgetOne extends AppWidgetProvider {
    private static final String TAG = "AppWidgetOne";

    /**
     * Static so the configuration activity can call it right after saving a note id, because the
     * id is read back from preferences here.
     */
    static void updateAppWidget(final Context context, final AppWidgetManager appWidgetManager,
                                final int appWidgetId) {
        Log.d(TAG, "updateAppWidget: " + appWidgetId);
        // Read once on the calling thread and captured as final, so a later save does not change
        // what this task loads.
        final int noteId = AppWidgetOnePreferences.getInstance().loadNoteIdPref(context, appWidgetId);
        AsyncTask<Object, Void, NoteEntity> task = new AsyncTask<Object, Void, NoteEntity>() {
            @Override
            protected NoteEntity doInBackground(Object... voids) {
                AppDatabase database = AppDatabase.getInstance(context);
                // A null result sends onPostExecute to the placeholder branch.
                return database.noteDao().getNoteById(noteId);
            }

            @Override
            protected void onPostExecute(NoteEntity note) {
                // Construct the RemoteViews object
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_one);
                if (note != null) {
                    // TextUtils.isEmpty also treats a null title as empty, so the title view is
                    // hidden with GONE rather than shown as blank text.
                    if(TextUtils.isEmpty(note.getTitle())){
                        views.setViewVisibility(R.id.appwidget_title, View.GONE);
                    }else {
                        views.setViewVisibility(R.id.appwidget_title, View.VISIBLE);
                        views.setTextViewText(R.id.appwidget_title, note.getTitle());
                    }

                    if (Preferences.getInstance().isDarkTheme(context)) {
                        views.setTextColor(R.id.appwidget_title, ContextCompat.getColor(context, R.color.textColorPrimaryDark));
                    } else {
                        views.setTextColor(R.id.appwidget_title, ContextCompat.getColor(context, R.color.textColorPrimaryLight));
                    }

                    // Type 1 is a plain memo; anything else is rendered as a checklist
                    if (note.getType() == 1) {
                        views.setTextViewText(R.id.appwidget_content, note.getContent());
                    } else {
                        // Non-memo notes have their stored content converted by ChecklistUtils
                        // before it is displayed.
                        views.setTextViewText(R.id.appwidget_content, ChecklistUtils.getCheckListContent(note.getContent()));
                    }


                    if (Preferences.getInstance().isDarkTheme(context)) {
                        views.setTextColor(R.id.appwidget_content, ContextCompat.getColor(context, R.color.textColorSecondaryDark));
                    } else {
                        views.setTextColor(R.id.appwidget_content, ContextCompat.getColor(context, R.color.textColorSecondaryLight));
                    }
                    // Picks the widget background from the note's color id, after the text colors
                    // are set.
                    ColorHelper.setBackgroundWidgetColor(context, views, note.getColorId());

                    Intent intent = NavigationUtils.createNavigationViewNoteIntent(context, note);
                    // Using appWidgetId as the request code keeps a separate PendingIntent for
                    // each widget. With FLAG_UPDATE_CURRENT and a shared code, intents differing
                    // only in extras would overwrite each other.
                    views.setOnClickPendingIntent(R.id.llMain,
                            PendingIntent.getActivity(context, appWidgetId, intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

                } else {
                    // Clears any text left from an earlier render, so a widget whose note is no
                    // longer found shows nothing stale.
                    views.setTextViewText(R.id.appwidget_title, "");
                    views.setTextViewText(R.id.appwidget_content, "");
                    // Passing the widget id lets the configuration activity save a new note for
                    // this same instance.
                    Intent intent = new Intent(context, AppWidgetOneConfigureActivity.class);
                    intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    views.setOnClickPendingIntent(R.id.llMain,
                            PendingIntent.getActivity(context, appWidgetId, intent,
                                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                }

                // Instruct the widget manager to update the widget
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        };
        task.execute();
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            Log.d(TAG, "onDeleted: " + appWidgetId);
            // Removes the stored note id so preferences keep no entry for a widget that no longer
            // exists.
            AppWidgetOnePreferences.getInstance().deleteNoteIdPref(context, appWidgetId);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass dispatches the standard widget broadcasts to onUpdate and onDeleted, so
        // only the custom action is handled below.
        super.onReceive(context, intent);
        Log.d(TAG, "onReceive");
        String action = intent.getAction();
        if(action == null){
            return;
        }
        if (action.equalsIgnoreCase("action_update_widget")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            final ComponentName thisWidget = new ComponentName(context.getPackageName(),
                    getClass().getName());
            final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            for (int appWidgetId : appWidgetIds) {
                int noteIdWidget = AppWidgetOnePreferences.getInstance().loadNoteIdPref(context, appWidgetId);
                // 0 is the default when the extra is absent, so such broadcasts never match.
                // Example: extra 7 matches a widget showing note 7.
                int eventNoteId = intent.getIntExtra("note_id_key", 0);
                if (eventNoteId != 0 && noteIdWidget == eventNoteId) {
                    // Refreshes every instance, not only the matching one, and break stops a
                    // second full refresh when several widgets show the same note.
                    onUpdate(context, appWidgetManager, appWidgetIds);
                    break;
                }
            }
        }
    }

    @Override
    public void onEnabled(Context context) {
        Log.d(TAG, "onEnabled");
    }

    /**
     * Holds no provider-wide state to release; it only logs.
     */
    @Override
    public void onDisabled(Context context) {
        Log.d(TAG, "onDisabled");

    }

}
