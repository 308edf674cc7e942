/*
 * Checks rules that several screens rely on: checklist JSON in both directions and its plain-text
 * form, the mapping from colour ids to theme colours and the range of random colours, and the sort
 * orders of MainViewModel note queries. titles() turns a LiveData of notes into a list of titles
 * that is refilled each time the LiveData emits.
 */
package com.quavonia.memo.utilities;

import android.view.View;
import android.graphics.drawable.ColorDrawable;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;

import com.quavonia.memo.AppTest;
import com.quavonia.memo.R;
import com.quavonia.memo.database.NoteEntity;
import com.quavonia.memo.helpers.ColorHelper;
import com.quavonia.memo.models.ChecklistContent;
import com.quavonia.memo.preferences.Preferences;
import com.quavonia.memo.viewmodel.MainViewModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RulesTest extends AppTest {

    @Test
    public void checklistJsonBothWaysAndItsText() {
        List<ChecklistContent> one = new ArrayList<>(List.of(new ChecklistContent("", false)));
        // The JSON keys come out as checked before content, and an empty item keeps its empty
        // content string.
        assertEquals("[{\"checked\":false,\"content\":\"\"}]", ChecklistUtils.convertToJsonString(one));
        String json = "[{\"checked\":true,\"content\":\"eggs\"},{\"checked\":false,\"content\":\"milk\"}]";
        List<ChecklistContent> list = ChecklistUtils.convertToList(json);
        assertTrue(list.get(0).getChecked());
        assertEquals("milk", list.get(1).getContent());
        // Turning the parsed list back into JSON gives exactly the input string, so key order and
        // spacing survive the round trip.
        assertEquals(json, ChecklistUtils.convertToJsonString(list));
        // Each item becomes ☑ or ☐, a space and its content, and items are joined by \n with no
        // newline after the last one.
        assertEquals("☑ eggs\n☐ milk", ChecklistUtils.getCheckListContent(json));
    }

    @Test
    public void colourIdsMapToTheSixteenColoursOfEachTheme() {
        View view = new View(app);
        // Colour ids start at 0 while the colour resources are numbered from 1: id 0 gives color1
        // and id 15 gives color16.
        ColorHelper.setBackgroundListColor(app, view, 0);
        assertEquals(ContextCompat.getColor(app, R.color.color1), ((ColorDrawable) view.getBackground()).getColor());
        ColorHelper.setBackgroundListColor(app, view, 15);
        assertEquals(ContextCompat.getColor(app, R.color.color16), ((ColorDrawable) view.getBackground()).getColor());
        Preferences.getInstance().setDarkTheme(app, true);
        // clear() is called between the theme switch and the next lookup. With the dark theme, id
        // 15 then gives color16D.
        ColorHelper.clear();
        ColorHelper.setBackgroundListColor(app, view, 15);
        assertEquals(ContextCompat.getColor(app, R.color.color16D), ((ColorDrawable) view.getBackground()).getColor());
        // 200 random draws must all fall within 0 to 15, the sixteen colour ids.
        for (int i = 0; i < 200; i++) {
            int color = ColorHelper.getRandomColor(app);
            assertTrue(color >= 0 && color <= 15);
        }
    }

    /**
     * The observer is never removed. Each emission clears the list and refills it, so after idle()
     * the list holds the titles of the latest value.
     */
    private static List<String> titles(LiveData<List<NoteEntity>> notes) {
        List<String> titles = new ArrayList<>();
        notes.observeForever(list -> {
            titles.clear();
            for (NoteEntity note : list) {
                titles.add(note.getTitle());
            }
        });
        idle();
        return titles;
    }

    @Test
    public void notesSortByEachKeyInBothOrders() {
        int work = category("Work");
        NoteEntity b = note("b", "x", 1, work, 3000);
        b.setCreatedDate(new java.util.Date(100));
        b.setColorId(9);
        // The new created date and colour are written with insertNote; the sort checks below
        // depend on the stored row having them.
        db.noteDao().insertNote(b);
        NoteEntity a = note("A", "x", 1, work, 1000);
        a.setColorId(5);
        db.noteDao().insertNote(a);
        note("c", "x", 1, work, 2000);
        note("elsewhere", "x", 1, 0, 4000);
        MainViewModel model = new MainViewModel(app);
        // Key 0 follows the last note() argument: b 3000, c 2000, A 1000. Order 1 gives b, c, A
        // and order 0 the reverse. Under key 1, b's created date of 100 puts it first. Key 2 gives
        // c, b, A when descending. Under key 3, A (colour 5) comes before b (colour 9).
        assertEquals(List.of("b", "c", "A"), titles(model.getAllNotesFromCategory(work, 0, 1)));
        assertEquals(List.of("A", "c", "b"), titles(model.getAllNotesFromCategory(work, 0, 0)));
        assertEquals(List.of("b", "A", "c"), titles(model.getAllNotesFromCategory(work, 1, 0)));
        assertEquals(List.of("c", "b", "A"), titles(model.getAllNotesFromCategory(work, 2, 1)));
        assertEquals(List.of("c", "A", "b"), titles(model.getAllNotesFromCategory(work, 3, 0)));
        // getAllNotes is not limited to one category, so "elsewhere", with 4000 in category 0,
        // comes first.
        assertEquals(List.of("elsewhere", "b", "c", "A"), titles(model.getAllNotes(0, 1)));
    }
}
