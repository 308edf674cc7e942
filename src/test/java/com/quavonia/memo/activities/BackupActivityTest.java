/*
 * Drives BackupActivity through its document pickers. Clicking a button starts a pick intent, and
 * the test answers it with a temporary file Uri. Backups here are a JSON object with note and
 * category arrays, not the array format of BackUpUtils. The tests check that a restore asks for
 * confirmation and then replaces the stored notes and categories, and that a bad file changes
 * nothing.
 */
package com.quavonia.memo.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.quavonia.memo.AppTest;
import com.quavonia.memo.R;
import com.quavonia.memo.database.NoteEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BackupActivityTest extends AppTest {

    private BackupActivity open() {
        // setup() runs the activity through create, start and resume; idle then delivers its
        // queries.
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Restore runs in this order: the button starts ACTION_OPEN_DOCUMENT, the result carries the
     * file, and the confirming dialog's positive button starts the import.
     */
    private void restore(BackupActivity activity, File file) {
        activity.findViewById(R.id.btnRestore).performClick();
        Intent pick = started(activity);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        press(BUTTON_POSITIVE);
    }

    /**
     * Answering the create-document request writes the backup at once, so the file can be read
     * straight away.
     */
    private static JSONObject backup(BackupActivity activity, File file) throws Exception {
        activity.findViewById(R.id.btnBackup).performClick();
        Intent create = started(activity);
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.getAction());
        shadowOf(activity).receiveResult(create, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return new JSONObject(Files.readString(file.toPath()));
    }

    @Test
    public void backsUpToTheCreatedFileAndRestoresItAfterConfirmation() throws Exception {
        int work = category("Work");
        note("one", "first", 1, work, 1000);
        note("two", "second", 2, 0, 2000);
        File file = File.createTempFile("backup", ".json");
        JSONObject json = backup(open(), file);
        // Both notes are written, and the category keeps its title.
        assertEquals(2, json.getJSONArray("note").length());
        assertEquals("Work", json.getJSONArray("category").getJSONObject(0).getString("title"));

        // Clearing the tables and adding a different note shows that the restore replaces rows
        // rather than merging: only the two backed-up notes remain afterwards.
        db.noteDao().deleteAll();
        db.categoryDao().deleteAll();
        note("other", "x", 1, 0, 5000);
        BackupActivity activity = open();
        restore(activity, file);
        List<NoteEntity> notes = db.noteDao().getAllNotesInDb();
        assertEquals(2, notes.size());
        assertEquals("one", notes.get(0).getTitle());
        // Category ids survive the round trip, so the note still points at Work.
        assertEquals(work, notes.get(0).getCategoryId());
        // Dates come back as the stored milliseconds: created at 1000 and modified at 2000.
        assertEquals(1000, notes.get(0).getCreatedDate().getTime());
        assertEquals(2000, notes.get(1).getModifiedDate().getTime());
        assertEquals("Work", db.categoryDao().getAllCategories().get(0).getTitle());

        // A second backup from the same activity reflects the restored data.
        json = backup(activity, File.createTempFile("again", ".json"));
        assertEquals("one", json.getJSONArray("note").getJSONObject(0).getString("title"));
        assertEquals(2, json.getJSONArray("note").length());
    }

    @Test
    public void aFileThatIsNoBackupChangesNothing() throws Exception {
        note("kept", "x", 1, 0, 1000);
        File file = File.createTempFile("other", ".txt");
        // Valid JSON, but note is a number rather than an array, so the import fails with a toast
        // and the kept note stays.
        Files.writeString(file.toPath(), "{\"note\": 1}");
        restore(open(), file);
        assertEquals("kept", db.noteDao().getAllNotesInDb().get(0).getTitle());
        assertEquals(app.getString(R.string.import_failed), ShadowToast.getTextOfLatestToast());

        // A note that can't be stored: nothing is deleted
        Files.writeString(file.toPath(), "{\"note\": [null], \"category\": []}");
        // The import is all or nothing: a list holding null fails before the existing notes are
        // deleted.
        restore(open(), file);
        assertEquals("kept", db.noteDao().getAllNotesInDb().get(0).getTitle());
    }

    @Test
    public void informationMenuShowsItsDialog() {
        BackupActivity activity = open();
        // The dialog's message view shows the info text.
        shadowOf(activity).clickMenuItem(R.id.action_information);
        assertEquals(app.getString(R.string.dg_info_msg),
                ((android.widget.TextView) dialog().findViewById(android.R.id.message)).getText().toString());
    }
}
