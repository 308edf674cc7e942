/*
 * Drives EditorActivity through intents built by NavigationUtils. A test opens a note, acts on the
 * views or the menu, then leaves through pause and stop, and checks the rows the editor wrote. The
 * tests cover when a note is saved and when it is not, checklist editing and its JSON form,
 * colours, category, star, trash, send, revert, details and search highlighting. Rows come from
 * the AppTest helpers, so every note starts with colour id 2.
 */
package com.quavonia.memo.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quavonia.memo.AppTest;
import com.quavonia.memo.R;
import com.quavonia.memo.database.NoteEntity;
import com.quavonia.memo.helpers.DragItemTouchHelper;
import com.quavonia.memo.preferences.Preferences;
import com.quavonia.memo.utilities.NavigationUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.List;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditorActivityTest extends AppTest {
    private ActivityController<EditorActivity> controller;

    /**
     * Keeps the controller, so a test can later pause, resume, recreate or stop the same activity.
     */
    private EditorActivity open(Intent intent) {
        controller = Robolectric.buildActivity(EditorActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    /**
     * Category 0 means no category; type 1 is a text note and 2 a checklist.
     */
    private EditorActivity openNew(int type) {
        return open(NavigationUtils.createNavigationAddNoteIntent(app, 0, type));
    }

    private EditorActivity openNote(NoteEntity note) {
        return open(NavigationUtils.createNavigationViewNoteIntent(app, note));
    }

    /**
     * Pause and stop are where the editor saves, so tests check the database only after this.
     */
    private void leave() {
        controller.pause().stop();
        idle();
    }

    private static void type(EditorActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The checklist row's text field, found after laying out the list.
     */
    private static EditText item(EditorActivity activity, int position) {
        return row((RecyclerView) activity.findViewById(R.id.recycler_view), position).findViewById(R.id.textCheckboxTitle);
    }

    /**
     * Throws ClassCastException if the view's background is not a solid colour.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void newTextNoteIsSavedWhenLeavingAndAnUntouchedOneIsNot() {
        openNew(1);
        // An untouched new note leaves no row.
        leave();
        assertEquals(0, db.noteDao().getAllNotesInDb().size());

        EditorActivity activity = openNew(1);
        type(activity, R.id.editNoteTitle, "Title");
        type(activity, R.id.editNoteContent, "Body");
        leave();
        List<NoteEntity> notes = db.noteDao().getAllNotesInDb();
        assertEquals(1, notes.size());
        assertEquals("Title", notes.get(0).getTitle());
        assertEquals("Body", notes.get(0).getContent());
        assertEquals(1, notes.get(0).getType());

        openNew(1);
        // recreate() stands for a configuration change: text typed into the new instance is still
        // saved.
        controller.recreate();
        idle();
        type(controller.get(), R.id.editNoteTitle, "Rotated");
        leave();
        // Index 1, because the note saved earlier in this test is row 0.
        assertEquals("Rotated", db.noteDao().getAllNotesInDb().get(1).getTitle());
    }

    @Test
    public void editedNoteIsUpdatedInPlaceWithANewModifiedDate() {
        NoteEntity note = note("Title", "old", 1, 0, 1000);
        EditorActivity activity = openNote(note);
        assertEquals("old", ((EditText) activity.findViewById(R.id.editNoteContent)).getText().toString());
        type(activity, R.id.editNoteContent, "new");
        leave();
        List<NoteEntity> notes = db.noteDao().getAllNotesInDb();
        assertEquals(1, notes.size());
        assertEquals("new", notes.get(0).getContent());
        // The created date is kept, and only the modified date moves past 1000.
        assertEquals(1000, notes.get(0).getCreatedDate().getTime());
        assertTrue(notes.get(0).getModifiedDate().getTime() > 1000);
    }

    @Test
    public void newNoteSavedOnPauseIsUpdatedNotDuplicatedAfterResume() {
        EditorActivity activity = openNew(1);
        type(activity, R.id.editNoteContent, "first");
        // The first pause inserts the new note; the later save must update that row, so one row
        // ends up holding second.
        controller.pause().resume();
        type(activity, R.id.editNoteContent, "second");
        leave();
        List<NoteEntity> notes = db.noteDao().getAllNotesInDb();
        assertEquals(1, notes.size());
        assertEquals("second", notes.get(0).getContent());
    }

    @Test
    public void checklistAddsInsertsDeletesTicksAndReordersItemsSavedAsJson() {
        // Trace: milk at 0; add gives eggs at 1; NEXT on row 0 inserts a new row at 1, pushing
        // eggs to 2; the new row gets bread; eggs is ticked; bread is deleted, leaving milk then
        // ticked eggs.
        EditorActivity activity = openNew(2);
        item(activity, 0).setText("milk");
        activity.findViewById(R.id.llAddItem).performClick();
        idle();
        item(activity, 1).setText("eggs");
        item(activity, 0).onEditorAction(EditorInfo.IME_ACTION_NEXT);
        idle();
        item(activity, 1).setText("bread");
        ((CheckBox) row(activity.findViewById(R.id.recycler_view), 2).findViewById(R.id.checkbox)).setChecked(true);
        row(activity.findViewById(R.id.recycler_view), 1).findViewById(R.id.imgDelete).performClick();
        idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // A second DragItemTouchHelper on the same adapter, so its callbacks can be called
        // directly.
        DragItemTouchHelper drag = new DragItemTouchHelper(activity.mAdapter);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // Selecting for a drag tints the row with the overlay colour, and clearView resets it to
        // transparent.
        drag.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG);
        assertEquals(ContextCompat.getColor(app, R.color.overlay_dark_10), background(first.itemView));
        // Moving row 0 onto row 1 swaps them, giving ticked eggs first, as the saved JSON shows.
        drag.onMove(list, first, list.findViewHolderForAdapterPosition(1));
        drag.clearView(list, first);
        assertEquals(Color.TRANSPARENT, background(first.itemView));
        leave();
        NoteEntity note = db.noteDao().getAllNotesInDb().get(0);
        assertEquals(2, note.getType());
        assertEquals("[{\"checked\":true,\"content\":\"eggs\"},{\"checked\":false,\"content\":\"milk\"}]", note.getContent());
    }

    @Test
    public void savedChecklistOpensWithItsItemsAndTicks() {
        NoteEntity note = note("List", "[{\"checked\":true,\"content\":\"eggs\"}]", 2, 0, 1000);
        EditorActivity activity = openNote(note);
        assertEquals("eggs", item(activity, 0).getText().toString());
        assertTrue(((CheckBox) row(activity.findViewById(R.id.recycler_view), 0).findViewById(R.id.checkbox)).isChecked());
        // The add-item row shows for a checklist that is not in the trash.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llAddItem).getVisibility());
        leave();

        // Left before the list was parsed: the stored list stays
        ShadowPausedAsyncTask.overrideExecutor(parse -> { });
        openNote(note);
        leave();
        assertEquals("[{\"checked\":true,\"content\":\"eggs\"}]", db.noteDao().getNoteById(note.getId()).getContent());
    }

    @Test
    public void colourSheetRecoloursTheEditorAndTheNote() {
        NoteEntity note = note("Title", "x", 1, 0, 1000);
        EditorActivity activity = openNote(note);
        shadowOf(activity).clickMenuItem(R.id.action_color);
        idle();
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.color5).getRootView();
        // The mark for the note's colour shows when the sheet opens: colour id 2 goes with view
        // color3.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.imgColor3).getVisibility());
        sheet.findViewById(R.id.color5).performClick();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.imgColor5).getVisibility());
        assertEquals(View.INVISIBLE, sheet.findViewById(R.id.imgColor3).getVisibility());
        assertEquals(ContextCompat.getColor(app, R.color.color5), background(activity.findViewById(R.id.mainView)));
        leave();
        // Picking color5 stores id 4: ids count from 0 and views from 1.
        assertEquals(4, db.noteDao().getNoteById(note.getId()).getColorId());
    }

    @Test
    public void darkThemeShowsTheDarkColours() {
        // In the dark theme the same colour id 2 paints color3D, and the sheet's swatches use the
        // D colours too.
        Preferences.getInstance().setDarkTheme(app, true);
        NoteEntity note = note("Title", "x", 1, 0, 1000);
        EditorActivity activity = openNote(note);
        assertEquals(ContextCompat.getColor(app, R.color.color3D), background(activity.findViewById(R.id.mainView)));
        shadowOf(activity).clickMenuItem(R.id.action_color);
        idle();
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.color1).getRootView();
        assertEquals(ContextCompat.getColor(app, R.color.color1D), background(sheet.findViewById(R.id.color1)));
    }

    @Test
    public void toolbarTitlePicksRemovesOrAddsTheCategory() {
        int work = category("Work");
        NoteEntity note = note("Title", "x", 1, 0, 1000);
        EditorActivity activity = openNote(note);
        TextView title = activity.findViewById(R.id.toolbarTitle);
        // A note with category 0 shows the uncategorized label.
        assertEquals(app.getString(R.string.menu_un_category), title.getText().toString());
        title.performClick();
        // Item 0 is the first category, Work; pause and resume then save the change.
        pickItem(0);
        assertEquals("Work", title.getText().toString());
        controller.pause().resume();
        assertEquals(work, db.noteDao().getNoteById(note.getId()).getCategoryId());

        title.performClick();
        // The negative button clears the category.
        press(BUTTON_NEGATIVE);
        assertEquals(app.getString(R.string.menu_un_category), title.getText().toString());

        title.performClick();
        // The positive button opens a new-category dialog; Home becomes category row 1 and is
        // assigned to the note.
        press(BUTTON_POSITIVE);
        ((EditText) dialog().findViewById(R.id.editText)).setText("Home");
        press(BUTTON_POSITIVE);
        assertEquals("Home", title.getText().toString());
        leave();
        assertEquals("Home", db.categoryDao().getAllCategories().get(1).getTitle());
        assertEquals(db.categoryDao().getAllCategories().get(1).getId(), db.noteDao().getNoteById(note.getId()).getCategoryId());
    }

    @Test
    public void starToggleIsSaved() {
        NoteEntity note = note("Title", "x", 1, 0, 1000);
        EditorActivity activity = openNote(note);
        shadowOf(activity).clickMenuItem(R.id.action_star);
        leave();
        // The menu item flips the star, and leaving saves it.
        assertTrue(db.noteDao().getNoteById(note.getId()).getStar());
    }

    @Test
    public void deleteMovesTheNoteToTrashAndDropsANewNote() {
        NoteEntity note = note("Title", "x", 1, 0, 1000);
        EditorActivity activity = openNote(note);
        // Delete on an existing note trashes it and finishes the activity.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        assertTrue(activity.isFinishing());
        assertTrue(db.noteDao().getNoteById(note.getId()).getTrash());

        activity = openNew(1);
        type(activity, R.id.editNoteTitle, "Mistake");
        // Delete on a new note drops it, so only the trashed note remains.
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        assertTrue(activity.isFinishing());
        leave();
        assertEquals(1, db.noteDao().getAllNotesInDb().size());
    }

    @Test
    public void noteFromTrashIsReadOnlyAndCanBeRestoredOrDeletedForever() {
        NoteEntity note = trash(note("Title", "x", 1, 0, 1000));
        EditorActivity activity = openNote(note);
        // A trashed note opens with its fields not focusable.
        assertFalse(activity.findViewById(R.id.editNoteTitle).isFocusable());
        assertFalse(activity.findViewById(R.id.editNoteContent).isFocusable());
        shadowOf(activity).clickMenuItem(R.id.action_restore);
        assertFalse(db.noteDao().getNoteById(note.getId()).getTrash());

        NoteEntity other = trash(note("Other", "[]", 2, 0, 1000));
        activity = openNote(other);
        // A trashed checklist is covered by the mask view; delete forever removes the row after
        // confirmation.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_mask).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.action_delete_forever);
        press(BUTTON_POSITIVE);
        assertNull(db.noteDao().getNoteById(other.getId()));
    }

    @Test
    public void sendRevertAndDetails() {
        int work = category("Work");
        category("Home");
        NoteEntity note = note("Title", "saved", 1, work, 1000);
        EditorActivity activity = openNote(note);
        type(activity, R.id.editNoteContent, "changed");
        activity.findViewById(R.id.toolbarTitle).performClick();
        // Picks Home, so revert has a category change to undo.
        pickItem(1);
        shadowOf(activity).clickMenuItem(R.id.action_send);
        // The chooser wraps the send intent in EXTRA_INTENT; it carries the edited content and the
        // title.
        Intent send = started(activity).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("changed", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Title", send.getStringExtra(Intent.EXTRA_SUBJECT));

        shadowOf(activity).clickMenuItem(R.id.action_revert);
        // After confirming, revert puts back the saved content and category.
        press(BUTTON_POSITIVE);
        assertEquals("saved", ((EditText) activity.findViewById(R.id.editNoteContent)).getText().toString());
        assertEquals("Work", ((TextView) activity.findViewById(R.id.toolbarTitle)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_details);
        TextView created = dialog().findViewById(R.id.textCreatedDate);
        // The details dialog shows the stored created date, 1000 ms after the epoch.
        assertTrue(created.getText().toString().contains("1970"));
    }

    @Test
    public void noteOpenedFromSearchHighlightsTheMatch() {
        NoteEntity note = note("Shopping List", "milk and bread", 1, 0, 1000);
        // search_text_key makes the editor mark matches of the search text, regardless of case.
        Intent intent = NavigationUtils.createNavigationViewNoteIntent(app, note).putExtra("search_text_key", "list");
        EditorActivity activity = open(intent);
        Spanned title = (Spanned) ((EditText) activity.findViewById(R.id.editNoteTitle)).getText();
        TextAppearanceSpan span = title.getSpans(0, title.length(), TextAppearanceSpan.class)[0];
        // In Shopping List, lowercase list matches List from offset 9 to 13; the content has no
        // match and gets no span.
        assertEquals(9, title.getSpanStart(span));
        assertEquals(13, title.getSpanEnd(span));
        Spanned content = (Spanned) ((EditText) activity.findViewById(R.id.editNoteContent)).getText();
        assertEquals(0, content.getSpans(0, content.length(), TextAppearanceSpan.class).length);

        // A note restored without title and content opens and is left unchanged
        NoteEntity untitled = note(null, null, 1, 0, 1000);
        open(NavigationUtils.createNavigationViewNoteIntent(app, untitled).putExtra("search_text_key", "list"));
        leave();
        assertNull(db.noteDao().getNoteById(untitled.getId()).getTitle());
    }
}
