/*
 * Base class for the Robolectric tests. Before each test it routes Room's disk work through the
 * diskIO field, makes AsyncTask run inline, clears cached statics and opens the database. It also
 * offers helpers that insert rows directly, run the main looper and drive dialogs and lists. A
 * test calls idle, or a helper that idles, after an action whose result is posted to the main
 * thread.
 */
package com.quavonia.memo;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.recyclerview.widget.RecyclerView;

import com.quavonia.memo.activities.MainActivity;
import com.quavonia.memo.database.AppDatabase;
import com.quavonia.memo.database.CategoryEntity;
import com.quavonia.memo.database.NoteEntity;
import com.quavonia.memo.dropbox.DropboxClientFactory;
import com.quavonia.memo.helpers.ColorHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.Date;
import java.util.function.Consumer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric with Room's and AsyncTask's background work done at once, and a
 * fresh database for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * The test application; its database is held in db below.
     */
    protected Application app;
    protected AppDatabase db;
    /** Runs Room's background work; a test may queue it to choose the order of the answers. */
    protected Consumer<Runnable> diskIO = Runnable::run;

    /**
     * Runs before each test; the database is opened only after the statics are reset.
     */
    @Before
    public void setUpApp() throws Exception {
        // Room and LiveData send work through ArchTaskExecutor, so this delegate decides when that
        // work runs.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                // Reads the field on every call, so a test may replace diskIO after setup, for
                // example to queue work and run it in a chosen order.
                diskIO.accept(runnable);
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                // Posts to the main looper: the result shows only after idle() runs the looper.
                new Handler(getMainLooper()).post(runnable);
            }

            @Override
            public boolean isMainThread() {
                return Looper.myLooper() == getMainLooper();
            }
        });
        // AsyncTask work runs at once on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Null the cached singletons so nothing carries over from an earlier test in the same JVM.
        resetStatic(AppDatabase.class, "sInstance");
        resetStatic(DropboxClientFactory.class, "sDbxClient");
        ColorHelper.clear();
        // A static flag would also keep its value from the previous test.
        MainActivity.isBackFromEditMode = false;
        app = RuntimeEnvironment.getApplication();
        db = AppDatabase.getInstance(app);
    }

    /** Screens of this test are left alone by theme switches of later tests. */
    @After
    public void tearDownApp() throws Exception {
        // A private static field of AppCompatDelegate, reached by reflection.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        // Hands ArchTaskExecutor back to its default delegate.
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    /**
     * Sets a private static field to null by reflection; it throws if the field does not exist.
     */
    private static void resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Inserts the note and copies the returned row id into the entity, so later saves such as
     * trash() update this row rather than add one. Created and modified dates both come from
     * modified, and every note gets colour id 2.
     */
    protected NoteEntity note(String title, String content, int type, int categoryId, long modified) {
        NoteEntity note = new NoteEntity();
        note.setTitle(title);
        note.setContent(content);
        note.setType(type);
        note.setCategoryId(categoryId);
        note.setColorId(2);
        note.setCreatedDate(new Date(modified));
        note.setModifiedDate(new Date(modified));
        note.setId((int) db.noteDao().insertNote(note));
        return note;
    }

    /**
     * Marks the note trashed and saves it again under its id, which updates the existing row.
     */
    protected NoteEntity trash(NoteEntity note) {
        note.setTrash(true);
        db.noteDao().insertNote(note);
        return note;
    }

    /**
     * Returns the new category's row id, cast to int.
     */
    protected int category(String title) {
        return (int) db.categoryDao().insertCategory(new CategoryEntity(title));
    }

    protected static void idle() {
        // Runs main-looper tasks that fall due within one second of the fake clock.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static AlertDialog dialog() {
        // Idles first, so a dialog shown from a posted task exists before it is looked up. Throws
        // ClassCastException if the latest dialog is not an AlertDialog.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (AlertDialog) dialog;
    }

    protected static void press(int button) {
        // The idle lets work posted by the click run before the test goes on.
        dialog().getButton(button).performClick();
        idle();
    }

    protected static void pickItem(int position) {
        AlertDialog dialog = dialog();
        // A null view is enough: performItemClick only passes it to the list's item click
        // listener.
        dialog.getListView().performItemClick(null, position, position);
        idle();
    }

    protected static View row(RecyclerView list, int position) {
        // RecyclerView creates view holders only during layout, so the list is measured and laid
        // out at a fixed 1080 by 4000 first. A position that does not fit in that height has no
        // holder, and the call fails with a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static Intent started(android.app.Activity activity) {
        // Takes the next started intent off the shadow's queue, so each call consumes one.
        return shadowOf(activity).getNextStartedActivity();
    }
}
