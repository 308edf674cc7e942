/*
 * A Robolectric test that types a query into SearchActivity's toolbar search box and checks the
 * result list. It checks that matches ignore case, that matches are found in titles or content,
 * and that trashed notes are left out. It also checks the highlight span in a matched title, the
 * intent a tapped row starts, and that clearing the box leaves the list empty even after the data
 * changes.
 */
package com.quavonia.memo.activities;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.quavonia.memo.AppTest;
import com.quavonia.memo.R;
import com.quavonia.memo.database.NoteEntity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class SearchActivityTest extends AppTest {

    @Test
    public void typingListsHighlightedMatchesAndATapOpensTheNote() {
        NoteEntity match = note("Shopping List", "milk", 1, 0, 1000);
        note("Other", "a list in the content", 1, 0, 2000);
        note("Nothing", "here", 1, 0, 3000);
        trash(note("list in trash", "x", 1, 0, 4000));
        // A null title and a null content are both included so that matching is checked when one
        // of the two fields is missing.
        note(null, "untitled list", 1, 0, 500);
        note("List without content", null, 1, 0, 400);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        RecyclerView list = activity.findViewById(R.id.recycler_view);

        search.setQuery("LIST", false);
        idle();
        // The four matches are Shopping List, Other by content, the untitled note and "List
        // without content"; "Nothing" and the trashed note are left out.
        assertEquals(4, list.getAdapter().getItemCount());
        // Newest first puts Other at 2000 in row 0, so row 1 is Shopping List at 1000.
        TextView title = row(list, 1).findViewById(R.id.textNoteTitle);
        Spanned spanned = (Spanned) title.getText();
        TextAppearanceSpan span = spanned.getSpans(0, spanned.length(), TextAppearanceSpan.class)[0];
        // "Shopping " has 9 characters, so the highlight on "List" starts at 9.
        assertEquals(9, spanned.getSpanStart(span));

        row(list, 1).findViewById(R.id.mainView).performClick();
        Intent intent = started(activity);
        assertEquals(EditorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(match.getId(), intent.getIntExtra("note_id_key", 0));
        // The editor gets the query exactly as typed, in upper case.
        assertEquals("LIST", intent.getStringExtra("search_text_key"));

        search.setQuery("", false);
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        // A change after the box was cleared brings back no earlier keyword's results
        note("another list", "x", 1, 0, 5000);
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
