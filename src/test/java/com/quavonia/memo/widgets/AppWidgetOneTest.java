/*
 * Robolectric tests of the home-screen widget. In the first test the configure screen picks a note
 * and returns RESULT_OK with the widget id. The widget then shows the note's title, checklist text
 * and colour, and a tap on it opens the editor for that note. A title changed in the editor
 * reaches the widget once the editor stops, and a deletion broadcast clears the saved note id. The
 * second test covers a widget whose saved note no longer exists.
 */
package com.quavonia.memo.widgets;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quavonia.memo.AppTest;
import com.quavonia.memo.R;
import com.quavonia.memo.activities.EditorActivity;
import com.quavonia.memo.database.NoteEntity;
import com.quavonia.memo.preferences.AppWidgetOnePreferences;
import com.quavonia.memo.utilities.NavigationUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AppWidgetOneTest extends AppTest {

    private static String text(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void configuredWidgetShowsOpensAndRefreshesItsNoteAndIsForgottenWhenRemoved() {
        // A checklist note of type 2; the widget must show it as "☑ eggs", the same text form
        // ChecklistUtils produces.
        NoteEntity note = note("List", "[{\"checked\":true,\"content\":\"eggs\"}]", 2, 0, 1000);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(AppWidgetOne.class, R.layout.app_widget_one);
        idle();

        // The configure intent carries the widget id, as a launcher's would.
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        AppWidgetOneConfigureActivity activity = Robolectric.buildActivity(AppWidgetOneConfigureActivity.class, configure).setup().get();
        idle();
        // A click on the first row's mainView picks its note for the widget.
        row((RecyclerView) activity.findViewById(R.id.recycler_view), 0).findViewById(R.id.mainView).performClick();
        idle();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result intent must carry back the same widget id.
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

        View widget = widgets.getViewFor(id);
        assertEquals("List", text(widget, R.id.appwidget_title));
        assertEquals("☑ eggs", text(widget, R.id.appwidget_content));
        assertEquals(ContextCompat.getColor(app, R.color.color3), ((ColorDrawable) widget.findViewById(R.id.llMain).getBackground()).getColor());
        widget.findViewById(R.id.llMain).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), open.getComponent().getClassName());
        // The editor intent identifies the note through the note_id_key extra.
        assertEquals(note.getId(), open.getIntExtra("note_id_key", 0));

        // The editor is opened with the intent NavigationUtils builds for this note.
        ActivityController<EditorActivity> editor = Robolectric.buildActivity(EditorActivity.class,
                NavigationUtils.createNavigationViewNoteIntent(app, note)).setup();
        idle();
        ((TextView) editor.get().findViewById(R.id.editNoteTitle)).setText("Groceries");
        // Nothing saves the title explicitly; the test expects the widget to show "Groceries" once
        // the editor is paused and stopped.
        editor.pause().stop();
        idle();
        assertEquals("Groceries", text(widgets.getViewFor(id), R.id.appwidget_title));

        // The broadcast is addressed to the widget provider by its component name.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .setComponent(new ComponentName(app, AppWidgetOne.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        idle();
        // A stored note id of 0 means this widget id no longer has a saved note.
        assertEquals(0, AppWidgetOnePreferences.getInstance().loadNoteIdPref(app, id));
    }

    @Test
    public void widgetWhoseNoteIsGoneReopensTheConfigureScreen() {
        NoteEntity note = note("Gone", "x", 1, 0, 1000);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(AppWidgetOne.class, R.layout.app_widget_one);
        // The id is saved and the note then deleted, so the widget points at a note that does not
        // exist.
        AppWidgetOnePreferences.getInstance().saveIdPref(app, id, note.getId());
        db.noteDao().deleteNote(note);
        AppWidgetOne.updateAppWidget(app, AppWidgetManager.getInstance(app), id);
        idle();
        View widget = widgets.getViewFor(id);
        // With no note, the title and content are both empty.
        assertEquals("", text(widget, R.id.appwidget_title));
        assertEquals("", text(widget, R.id.appwidget_content));
        widget.findViewById(R.id.llMain).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        // A tap now opens the configure screen for the same widget id, so a new note can be
        // chosen.
        assertEquals(AppWidgetOneConfigureActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }
}
