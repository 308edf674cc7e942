/*
 * Robolectric tests of the Dropbox backup screen, with a local temp folder taking the place of the
 * Dropbox account: backing up, listing and choosing a backup to restore, and the ways a restore or
 * backup can fail. signIn() runs before each test. It points the app at the folder through system
 * properties, stores an access token and grants storage permission, so the screen opens already
 * signed in. Backups are written to a Backup subfolder. Restores are awaited with waitFor(), which
 * polls, because a single idle() is not enough to see them finish.
 */
package com.quavonia.memo.activities.backup;

import android.Manifest;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quavonia.memo.AppTest;
import com.quavonia.memo.R;
import com.quavonia.memo.database.NoteEntity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DBBackupActivityTest extends AppTest {
    private File folder;

    @Before
    public void signIn() throws Exception {
        folder = Files.createTempDirectory("dropbox").toFile();
        // These properties name the requestor class, point it at the temp folder and give the
        // account name; the first test checks that name in textDbAccountName.
        System.setProperty("memo.dropbox.requestor", "localdropbox.LocalDropboxRequestor");
        System.setProperty("memo.dropbox.folder", folder.getPath());
        System.setProperty("memo.dropbox.email", "me@example.com");
        // commit() writes the token before the call returns, so it is already stored when the
        // activity opens.
        app.getSharedPreferences("dropbox", 0).edit().putString("access-token", "token").commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private DBBackupActivity open() {
        DBBackupActivity activity = Robolectric.buildActivity(DBBackupActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Polls at most 100 times with a 50 ms sleep, about 5 seconds in all, calling idle() after
     * each sleep. The final assert makes a condition that never comes true fail the test instead
     * of hanging it.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each sleep, so a condition that is already true costs no
        // wait.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void backsUpToDropboxAndRestoresTheChosenBackup() throws Exception {
        int work = category("Work");
        note("one", "first", 1, work, 1000);
        note("two", "second", 1, 0, 2000);
        DBBackupActivity activity = open();
        assertEquals("me@example.com", ((TextView) activity.findViewById(R.id.textDbAccountName)).getText().toString());

        activity.findViewById(R.id.btnDBBackup).performClick();
        idle();
        File[] backups = new File(folder, "Backup").listFiles();
        assertEquals(1, backups.length);
        // After a backup the label must show more than the bare last_backup text.
        assertFalse(app.getString(R.string.last_backup).equals(((TextView) activity.findViewById(R.id.textLastBackup)).getText().toString()));

        // The data is cleared and a newer note is stored before the second backup, so the two
        // backups differ: the first holds "one", "two" and the Work category, the second holds
        // only "three".
        db.noteDao().deleteAll();
        db.categoryDao().deleteAll();
        note("three", "newer", 1, 0, 3000);
        activity.findViewById(R.id.btnDBBackup).performClick();
        idle();
        activity.findViewById(R.id.btnDBRestore).performClick();
        idle();
        ListAdapter choices = dialog().getListView().getAdapter();
        assertEquals(2, choices.getCount());
        // The entries are strings in descending order, so item 1 is the older, first backup.
        // Restoring it must bring back its two notes and the Work category.
        assertTrue(((String) choices.getItem(0)).compareTo((String) choices.getItem(1)) > 0);
        pickItem(1);
        press(BUTTON_POSITIVE);
        waitFor(() -> db.noteDao().getAllNotesInDb().size() == 2);
        List<NoteEntity> notes = db.noteDao().getAllNotesInDb();
        assertEquals("one", notes.get(0).getTitle());
        assertEquals("Work", db.categoryDao().getAllCategories().get(0).getTitle());
    }

    @Test
    public void aBackupThatCanNotBeRestoredChangesNothingAndIsReported() throws Exception {
        note("kept", "x", 1, 0, 1000);
        File backups = new File(folder, "Backup");
        backups.mkdirs();
        // Sorted in descending order, as in the first test, item 0 is expected to be backup_2.
        File gone = new File(backups, "backup_2");
        Files.writeString(gone.toPath(), "[[], []]");
        Files.writeString(new File(backups, "backup_1").toPath(), "[[null], []]");
        DBBackupActivity activity = open();

        // The chosen backup is gone by the time it is confirmed
        activity.findViewById(R.id.btnDBRestore).performClick();
        idle();
        pickItem(0);
        // The file is removed after it is chosen but before the restore is confirmed.
        gone.delete();
        press(BUTTON_POSITIVE);
        // Waits until the progress bar is hidden again, which is how the failed restore is known
        // to have ended.
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.import_failed), ShadowToast.getTextOfLatestToast());

        // A note that can't be stored: nothing is deleted
        ShadowToast.reset();
        activity.findViewById(R.id.btnDBRestore).performClick();
        idle();
        // With backup_2 gone, item 0 is now backup_1, whose one note is null.
        pickItem(0);
        press(BUTTON_POSITIVE);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.import_failed), ShadowToast.getTextOfLatestToast());
        // The note stored before the restore must still be there after the failed restore.
        assertEquals("kept", db.noteDao().getAllNotesInDb().get(0).getTitle());
    }

    @Test
    public void backupWithNoNotesFails() {
        DBBackupActivity activity = open();
        activity.findViewById(R.id.btnDBBackup).performClick();
        idle();
        assertEquals(app.getString(R.string.export_failed), ShadowToast.getTextOfLatestToast());
        // File.listFiles returns null when the path is not a directory, so no Backup folder was
        // created at all.
        assertNull(new File(folder, "Backup").listFiles());
    }
}
