/*
 * Robolectric tests of the settings screen: its Facebook and privacy links, and restoring an
 * old-format backup from a picked file through to the notes, categories and toast that result.
 * open() builds the activity and finds the preference fragment held in R.id.settings. restoreOld()
 * writes the given text to a temp file, clicks restore_old, checks that a document picker was
 * requested, hands the file back as the pick result and confirms the dialog. It reads the settings
 * and activity fields, so each test must call open() before it.
 */
package com.quavonia.memo.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import com.quavonia.memo.AppTest;
import com.quavonia.memo.R;
import com.quavonia.memo.database.NoteEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SettingsActivityTest extends AppTest {
    /** A backup of the older format: [notes, categories]. */
    static final String OLD_BACKUP = "[[{\"id\":7,\"title\":\"Old\",\"content\":\"kept\",\"type\":1,\"categoryId\":3,"
            + "\"colorId\":5,\"createdDate\":1000,\"modifiedDate\":2000,\"star\":true,\"trash\":false}],"
            + "[{\"id\":3,\"title\":\"Archive\"}]]";

    private PreferenceFragmentCompat settings;
    private Activity activity;
    private ActivityController<SettingsActivity> controller;

    private void open() {
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
        idle();
        // The fragment is looked up only after idle(), once setup has finished.
        settings = (PreferenceFragmentCompat) ((SettingsActivity) activity).getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    private void restoreOld(String content) throws Exception {
        File file = File.createTempFile("backup", ".json");
        Files.writeString(file.toPath(), content);
        settings.findPreference("restore_old").performClick();
        // No picker runs here, so the test only checks the intent and then delivers the pick
        // itself through onActivityResult under request code 1001.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started(activity).getAction());
        ((Fragment) settings).onActivityResult(1001, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Confirms the dialog that comes after the file is picked; restoring only continues past
        // this press.
        press(BUTTON_POSITIVE);
    }

    @Test
    public void facebookAndPrivacyOpenTheirPages() {
        open();
        settings.findPreference("facebook").performClick();
        // The Facebook preference must start an intent whose data is exactly the fb_page_link
        // string.
        assertEquals(app.getString(R.string.fb_page_link), started(activity).getDataString());
        settings.findPreference("privacy_setting").performClick();
        idle();
        // Clicking the privacy preference must not show any toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void restoreOldReplacesNotesAndCategories() throws Exception {
        // Stores a note before the screen opens, so that replacement can be seen: afterwards only
        // the backup's note "Old" may remain.
        note("current", "x", 1, 0, 1000);
        open();
        restoreOld(OLD_BACKUP);
        assertEquals(app.getString(R.string.import_success), ShadowToast.getTextOfLatestToast());
        List<NoteEntity> notes = db.noteDao().getAllNotesInDb();
        assertEquals(1, notes.size());
        assertEquals("Old", notes.get(0).getTitle());
        // The date comes from the backup's modifiedDate, 2000 ms, and is not set again when the
        // note is stored.
        assertEquals(2000, notes.get(0).getModifiedDate().getTime());
        assertEquals("Archive", db.categoryDao().getAllCategories().get(0).getTitle());
    }

    @Test
    public void restoreOldOfAFileWithoutABackupChangesNothing() throws Exception {
        note("current", "x", 1, 0, 1000);
        open();
        // Text that is not JSON must give import_failed and leave "current" in place.
        restoreOld("not a backup");
        assertEquals(app.getString(R.string.import_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("current", db.noteDao().getAllNotesInDb().get(0).getTitle());

        // A note that can't be stored: nothing is deleted
        ShadowToast.reset();
        // Well-formed JSON with one null note and no categories. It still fails, and "current"
        // survives, so the failure must come before any existing note is removed.
        restoreOld("[[null], []]");
        assertEquals(app.getString(R.string.import_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("current", db.noteDao().getAllNotesInDb().get(0).getTitle());
    }

    @Test
    public void restoreOldFinishesAfterTheScreenIsRecreated() throws Exception {
        List<Runnable> imports = new ArrayList<>();
        // AsyncTask work is collected in the list instead of being run, which holds the import
        // back until after the recreate.
        ShadowPausedAsyncTask.overrideExecutor(imports::add);
        open();
        restoreOld(OLD_BACKUP);
        // The activity that started the import is destroyed and rebuilt before the queued import
        // runs; its toast and stored note must still appear afterwards.
        controller.recreate();
        imports.get(0).run();
        idle();
        assertEquals(app.getString(R.string.import_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Old", db.noteDao().getAllNotesInDb().get(0).getTitle());
    }
}
