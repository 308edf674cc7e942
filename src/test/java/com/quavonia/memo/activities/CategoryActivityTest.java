/*
 * Covers CategoryActivity's list: adding through the floating button's dialog, refusing an empty
 * title, renaming and deleting through a row's popup menu, and showing the empty view when the
 * last category goes. After each step the test checks both the database and the RecyclerView rows.
 */
package com.quavonia.memo.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavonia.memo.AppTest;
import com.quavonia.memo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CategoryActivityTest extends AppTest {

    /**
     * Types into the title dialog's field and confirms; it works for both the add and the rename
     * dialog.
     */
    private static void enter(String title) {
        ((EditText) dialog().findViewById(R.id.editText)).setText(title);
        press(BUTTON_POSITIVE);
    }

    /**
     * Opens the first row's popup menu and calls its click listener directly with the chosen item,
     * then idles for the result.
     */
    private static void popup(CategoryActivity activity, int itemId) {
        row(activity.findViewById(R.id.recycler_view), 0).findViewById(R.id.imgMenu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    @Test
    public void addsRenamesAndDeletesCategoriesAndRefusesAnEmptyTitle() {
        int work = category("Work");
        note("a", "a", 1, work, 1000);
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        idle();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals("Work", ((TextView) row(list, 0).findViewById(R.id.textTitle)).getText().toString());

        activity.findViewById(R.id.fab).performClick();
        // An empty title shows a warning toast and stores nothing, so the count stays at one.
        enter("");
        assertEquals(app.getString(R.string.no_title_warning_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.categoryDao().getAllCategories().size());

        activity.findViewById(R.id.fab).performClick();
        enter("Home");
        assertEquals(2, list.getAdapter().getItemCount());

        // Renaming row 0 changes both the stored title and the shown row.
        popup(activity, R.id.action_rename);
        enter("Job");
        assertEquals("Job", db.categoryDao().getAllCategories().get(0).getTitle());
        assertEquals("Job", ((TextView) row(list, 0).findViewById(R.id.textTitle)).getText().toString());

        popup(activity, R.id.action_delete);
        press(BUTTON_POSITIVE);
        // Deleting Work moves its note to category 0 instead of deleting the note.
        assertEquals("Home", db.categoryDao().getAllCategories().get(0).getTitle());
        assertEquals(0, db.noteDao().getAllNotesInDb().get(0).getCategoryId());

        popup(activity, R.id.action_delete);
        press(BUTTON_POSITIVE);
        // With the second delete no categories remain and the empty view shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llEmpty).getVisibility());
    }
}
