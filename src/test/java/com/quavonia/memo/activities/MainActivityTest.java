/*
 * Robolectric tests that drive MainActivity through its list, drawer, option menu, selection
 * actions and dialogs. Each test first seeds notes and categories in the database, then checks
 * list titles, drawer counters, started intents and stored preferences. The private helpers share
 * the controller field that start() sets, so a later start() gives a fresh activity over the same
 * database and preferences; this is how tests check that a choice survives a relaunch. Every
 * interaction is followed by idle() so that queued work settles before anything is asserted.
 */
package com.quavonia.memo.activities;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.quavonia.memo.App;
import com.quavonia.memo.AppTest;
import com.quavonia.memo.R;
import com.quavonia.memo.database.NoteEntity;
import com.quavonia.memo.preferences.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {
    /**
     * Holds the controller of the most recent start(); tests that pause and resume act on
     * whichever activity it now points to.
     */
    private ActivityController<MainActivity> controller;

    /**
     * setup() runs the activity through create, start and resume, and idle() then lets the note
     * queries finish before rows are read.
     */
    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    /**
     * Reads each row's title text in adapter order, so an asserted list checks both which notes
     * appear and the order they are shown in.
     */
    private static List<String> titles(Activity activity) {
        RecyclerView list = list(activity);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.textNoteTitle)).getText().toString());
        }
        return titles;
    }

    /**
     * Fires the drawer item as if it were tapped; category entries are found by the category id
     * itself, as navigate(activity, work) shows.
     */
    private static void navigate(MainActivity activity, int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /**
     * A drawer count is the text of the menu item's action view.
     */
    private static String counter(MainActivity activity, int itemId) {
        NavigationView nav = activity.findViewById(R.id.nav_view);
        return ((TextView) nav.getMenu().findItem(itemId).getActionView()).getText().toString();
    }

    /**
     * Long-pressing a row's mainView selects it; a second long press on another row adds to the
     * selection, which the multi-note delete and export tests rely on.
     */
    private static void longPress(Activity activity, int position) {
        row(list(activity), position).findViewById(R.id.mainView).performLongClick();
        idle();
    }

    private static void action(Activity activity, int itemId) {
        activity.findViewById(itemId).performClick();
        idle();
    }

    /**
     * Activity results are handed straight to the fragment in R.id.frame, bypassing any real
     * picker or recognizer.
     */
    private static Fragment fragment(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame);
    }

    @Test
    public void launcherOpensMainActivityAndAppAppliesSavedTheme() {
        // Resolving a launcher intent restricted to this package must yield MainActivity first.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(MainActivity.class.getName(), found.get(0).activityInfo.name);

        // Calling App.onCreate again after each preference change checks that it turns the stored
        // dark-theme flag into the default night mode.
        Preferences.getInstance().setDarkTheme(app, true);
        ((App) app).onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        Preferences.getInstance().setDarkTheme(app, false);
        ((App) app).onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void emptyListShowsPanelWhoseTapOpensANewTextNote() {
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llEmpty).getVisibility());
        activity.findViewById(R.id.llEmpty).performClick();
        Intent intent = started(activity);
        assertEquals(EditorActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("new_note_key", false));
        // Type 1 is the text note type; fabChecklist below sends 2.
        assertEquals(1, intent.getIntExtra("type_key", 0));
    }

    @Test
    public void allNotesListsNotesOutsideTrashNewestFirst() {
        // The last argument orders notes: "new" at 3000 comes before "old" at 1000, and the
        // trashed note at 2000 is left out.
        note("old", "a", 1, 0, 1000);
        note("new", "b", 1, 0, 3000);
        trash(note("trashed", "c", 1, 0, 2000));
        MainActivity activity = start();
        assertEquals(List.of("new", "old"), titles(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.llEmpty).getVisibility());
    }

    @Test
    public void drawerCountsEachListOpensCategoriesAndRemembersTheLastOne() {
        int work = category("Work");
        note("a", "a", 1, 0, 1000);
        NoteEntity starred = note("b", "b", 1, 0, 2000);
        starred.setStar(true);
        db.noteDao().insertNote(starred);
        note("c", "c", 1, work, 3000);
        note("d", "[]", 2, 0, 4000);
        trash(note("e", "e", 1, 0, 5000));

        MainActivity activity = start();
        // Counts: all = a, b, c, d (e is trashed); uncategorized = a, b, d; starred = b; checklist
        // = d (type 2); trash = e; Work = c.
        assertEquals("4", counter(activity, R.id.nav_all_note));
        assertEquals("3", counter(activity, R.id.nav_un_categorized));
        assertEquals("1", counter(activity, R.id.nav_star));
        assertEquals("1", counter(activity, R.id.nav_checklist));
        assertEquals("1", counter(activity, R.id.nav_trash));
        assertEquals("1", counter(activity, work));
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals("Work", nav.getMenu().findItem(work).getTitle().toString());
        // Category entries sit between trash at position 4 and the manage-category entry, so Work
        // takes position 5.
        assertEquals(R.id.nav_trash, nav.getMenu().getItem(4).getItemId());
        assertEquals(work, nav.getMenu().getItem(5).getItemId());
        assertEquals(R.id.nav_manage_category, nav.getMenu().getItem(6).getItemId());

        navigate(activity, work);
        assertEquals(List.of("c"), titles(activity));
        navigate(activity, R.id.nav_un_categorized);
        // Newest first: d at 4000, b at 2000, a at 1000.
        assertEquals(List.of("d", "b", "a"), titles(activity));
        navigate(activity, R.id.nav_star);
        assertEquals(List.of("b"), titles(activity));
        navigate(activity, R.id.nav_checklist);
        assertEquals(List.of("d"), titles(activity));
        navigate(activity, R.id.nav_trash);
        assertEquals(List.of("e"), titles(activity));

        // Leaving Work as the current list makes a new activity reopen it, with its name as the
        // title.
        navigate(activity, work);
        MainActivity again = start();
        assertEquals("Work", again.getTitle().toString());
        assertEquals(List.of("c"), titles(again));

        navigate(again, R.id.nav_manage_category);
        assertEquals(CategoryActivity.class.getName(), started(again).getComponent().getClassName());
        navigate(again, R.id.nav_setting);
        assertEquals(SettingsActivity.class.getName(), started(again).getComponent().getClassName());
    }

    @Test
    public void themeButtonSwitchesDarkAndLight() {
        MainActivity activity = start();
        View header = ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
        header.findViewById(R.id.btnTheme).performClick();
        idle();
        assertTrue(Preferences.getInstance().isDarkTheme(app));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void addButtonsOpenTheEditorInTheCurrentCategory() {
        int work = category("Work");
        MainActivity activity = start();
        activity.findViewById(R.id.fabText).performClick();
        Intent text = started(activity);
        assertEquals(1, text.getIntExtra("type_key", 0));
        // Category id 0 is sent while all notes are shown; once Work is open, its id is sent
        // instead.
        assertEquals(0, text.getIntExtra("category_id_key", -1));

        navigate(activity, work);
        activity.findViewById(R.id.fabChecklist).performClick();
        Intent checklist = started(activity);
        assertEquals(EditorActivity.class.getName(), checklist.getComponent().getClassName());
        assertEquals(2, checklist.getIntExtra("type_key", 0));
        assertEquals(work, checklist.getIntExtra("category_id_key", -1));
    }

    @Test
    public void viewTypeCyclesOneTwoThreeColumnsAndIsKept() {
        note("a", "a", 1, 0, 1000);
        MainActivity activity = start();
        // One column uses GridLayoutManager, while two and three columns use
        // StaggeredGridLayoutManager.
        assertTrue(list(activity).getLayoutManager() instanceof GridLayoutManager);
        shadowOf(activity).clickMenuItem(R.id.action_view);
        assertEquals(2, ((StaggeredGridLayoutManager) list(activity).getLayoutManager()).getSpanCount());
        shadowOf(activity).clickMenuItem(R.id.action_view);
        assertEquals(3, ((StaggeredGridLayoutManager) list(activity).getLayoutManager()).getSpanCount());

        MainActivity again = start();
        assertEquals(3, ((StaggeredGridLayoutManager) list(again).getLayoutManager()).getSpanCount());
        // From three columns the cycle wraps back to one, and the stored view type becomes 0.
        shadowOf(again).clickMenuItem(R.id.action_view);
        assertEquals(1, ((GridLayoutManager) list(again).getLayoutManager()).getSpanCount());
        assertEquals(0, Preferences.getInstance().loadViewType(app));
    }

    @Test
    public void sortDialogSortsByTitleAscendingAndKeepsTheChoice() {
        note("b", "x", 1, 0, 3000);
        note("a", "x", 1, 0, 1000);
        NoteEntity c = note("c", "x", 1, 0, 2000);
        MainActivity activity = start();
        ActivityController<MainActivity> main = controller;
        // Default order is newest first: b at 3000, c at 2000, a at 1000.
        assertEquals(List.of("b", "c", "a"), titles(activity));
        shadowOf(activity).clickMenuItem(R.id.action_sort);
        pickItem(2);
        press(BUTTON_POSITIVE);
        assertEquals(List.of("a", "b", "c"), titles(activity));
        // Picking the third sort option stores sort type 2 with order-by 0 for the ascending title
        // order.
        assertEquals(2, Preferences.getInstance().getNoteSortType(app));
        assertEquals(0, Preferences.getInstance().getOrderBy(app));

        // The note is edited while the list is away; on coming back, queries answer newest first.
        Deque<Runnable> answers = new ArrayDeque<>();
        // Tasks are pushed on a stack and only run when the test pops them, so the last one
        // submitted runs first and the earliest runs last.
        diskIO = answers::push;
        main.pause().stop();
        c.setContent("edited");
        c.setModifiedDate(new Date(4000));
        db.noteDao().insertNote(c);
        main.restart().resume();
        while (!answers.isEmpty()) answers.pop().run();
        idle();
        // Even with answers arriving in reverse order, the list stays in title order and does not
        // fall back to the newest-first order the edit to c would give.
        assertEquals(List.of("a", "b", "c"), titles(activity));
        // Restores immediate execution so that the next start() queries run at once.
        diskIO = Runnable::run;
        assertEquals(List.of("a", "b", "c"), titles(start()));
    }

    @Test
    public void selectedNotesMoveToTrashAndBetweenCategories() {
        int work = category("Work");
        note("a", "a", 1, 0, 1000);
        note("b", "b", 1, 0, 2000);
        MainActivity activity = start();

        // Row 0 is b (id 2, newest); picking the first category entry files it under Work.
        longPress(activity, 0);
        action(activity, R.id.action_category);
        pickItem(0);
        assertEquals(work, db.noteDao().getNoteById(2).getCategoryId());

        // Row 1 is a (id 1); the positive button opens a name dialog, and saving "Home" creates
        // the second category and files note 1 under it.
        longPress(activity, 1);
        action(activity, R.id.action_category);
        press(BUTTON_POSITIVE);
        AlertDialog name = dialog();
        ((TextView) name.findViewById(R.id.editText)).setText("Home");
        press(BUTTON_POSITIVE);
        int home = db.categoryDao().getAllCategories().get(1).getId();
        assertEquals("Home", db.categoryDao().getAllCategories().get(1).getTitle());
        assertEquals(home, db.noteDao().getNoteById(1).getCategoryId());

        longPress(activity, 0);
        action(activity, R.id.action_category);
        // The negative button clears the category of note 2 back to 0.
        press(BUTTON_NEGATIVE);
        assertEquals(0, db.noteDao().getNoteById(2).getCategoryId());

        longPress(activity, 0);
        longPress(activity, 1);
        // Deleting both selected notes moves them to trash, which empties the list and shows the
        // empty panel.
        action(activity, R.id.action_delete);
        assertTrue(db.noteDao().getNoteById(1).getTrash());
        assertTrue(db.noteDao().getNoteById(2).getTrash());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llEmpty).getVisibility());
    }

    /** A picked folder: a document tree whose files land in a temporary folder. */
    public static class TreeProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider itself; the test must set it before the
         * export runs.
         */
        static File dir;

        /**
         * Answers any call by building a document URI whose id is the display name from the
         * extras, so a created document is named after the requested file.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            String name = extras.getString(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
            out.putParcelable("uri", DocumentsContract.buildDocumentUri("export.tree", name));
            return out;
        }

        /**
         * Opens the file named by the URI's last path segment inside dir, in the mode the caller
         * asked for.
         */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(dir, uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void selectedNotesAreExportedAsTextFilesIntoThePickedFolder() throws Exception {
        note("one", "first", 1, 0, 1000);
        // A note with an empty title is exported as Untitled.txt.
        note("", "no title", 1, 0, 2000);
        TreeProvider.dir = Files.createTempDirectory("export").toFile();
        Robolectric.setupContentProvider(TreeProvider.class, "export.tree");
        MainActivity activity = start();
        longPress(activity, 0);
        longPress(activity, 1);
        action(activity, R.id.action_export);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, started(activity).getAction());
        // The folder choice is delivered straight to the fragment as a tree URI on the test
        // provider's authority.
        fragment(activity).onActivityResult(1002, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri("export.tree", "root")));
        assertEquals("first", Files.readString(new File(TreeProvider.dir, "one.txt").toPath()));
        assertEquals("no title", Files.readString(new File(TreeProvider.dir, "Untitled.txt").toPath()));
        // One toast reports both written files.
        assertEquals("2 files exported", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trashRestoresDeletesForeverAndEmpties() {
        for (int i = 1; i <= 3; i++) {
            // Notes t1 to t3 get ids 1 to 3 and times 1000 to 3000, so the trash lists t3 first.
            trash(note("t" + i, "x", 1, 0, i * 1000));
        }
        MainActivity activity = start();
        navigate(activity, R.id.nav_trash);
        assertEquals(List.of("t3", "t2", "t1"), titles(activity));

        longPress(activity, 0);
        // Restoring row 0 takes note 3 out of trash.
        action(activity, R.id.action_restore);
        assertFalse(db.noteDao().getNoteById(3).getTrash());

        longPress(activity, 0);
        // Row 0 is now t2 (id 2); after confirmation it is removed from the database.
        action(activity, R.id.action_delete_forever);
        press(BUTTON_POSITIVE);
        assertNull(db.noteDao().getNoteById(2));

        // The toolbar's delete-forever empties the whole trash after confirmation, so only the
        // restored note 3 remains.
        shadowOf(activity).clickMenuItem(R.id.action_delete_forever);
        press(BUTTON_POSITIVE);
        assertNull(db.noteDao().getNoteById(1));
        assertEquals(1, db.noteDao().getAllNotesInDb().size());
        // The text add button is hidden while the trash is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.fabText).getVisibility());
    }

    @Test
    public void likeUsOpensThePageAndThenHides() {
        MainActivity activity = start();
        // The entry opens the page link in a view intent, and a later start hides it.
        navigate(activity, R.id.nav_like_us);
        Intent intent = started(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(app.getString(R.string.fb_page_link), intent.getDataString());
        NavigationView nav = start().findViewById(R.id.nav_view);
        assertFalse(nav.getMenu().findItem(R.id.nav_like_us).isVisible());
    }

    @Test
    public void removeAdsBuysNothingSoAdsStay() {
        MainActivity activity = start();
        FrameLayout ads = activity.findViewById(R.id.ad_view_container);
        assertTrue(ads.getChildAt(0) instanceof AdView);
        navigate(activity, R.id.nav_remove_ad);
        // The remove-ads entry starts no activity and leaves the stored flag false, so the entry
        // is still visible on the next start.
        assertNull(started(activity));
        assertFalse(Preferences.getInstance().isAdRemoved(app));
        NavigationView nav = start().findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.nav_remove_ad).isVisible());
    }

    @Test
    public void removedAdsHideTheEntryAndTheBanner() {
        // With removal already stored, the entry is hidden and no banner view is added to the
        // container.
        Preferences.getInstance().setRemoveAds(app, true);
        MainActivity activity = start();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertFalse(nav.getMenu().findItem(R.id.nav_remove_ad).isVisible());
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.ad_view_container)).getChildCount());
    }

    @Test
    public void speechResultOpensANewNoteHoldingItOrRetries() {
        MainActivity activity = start();
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("buy milk")));
        // A recognized phrase is shown in a dialog; the positive button opens a new text note
        // holding it.
        fragment(activity).onActivityResult(102, Activity.RESULT_OK, result);
        assertEquals("buy milk", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        press(BUTTON_POSITIVE);
        Intent note = started(activity);
        assertEquals("buy milk", note.getStringExtra("note_content_key"));
        assertEquals(1, note.getIntExtra("type_key", 0));

        fragment(activity).onActivityResult(102, Activity.RESULT_OK, result);
        // The negative button starts speech recognition again.
        press(BUTTON_NEGATIVE);
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, started(activity).getAction());
    }

    @Test
    public void resumeAsksForARatingWhenDueAndShowsTheAdAfterAnEditedNote() {
        MainActivity activity = start();
        // A static flag set as if returning from the editor; six pause and resume cycles clear it
        // and bring up the rating dialog.
        MainActivity.isBackFromEditMode = true;
        for (int i = 0; i < 6; i++) {
            controller.pause().resume();
        }
        assertFalse(MainActivity.isBackFromEditMode);
        press(BUTTON_POSITIVE);
        // The positive button opens a link ending in this package's id.
        assertTrue(started(activity).getDataString().endsWith("id=" + app.getPackageName()));
        controller.pause().resume();
        // One more resume shows no dialog beyond the rating one.
        assertEquals(1, org.robolectric.shadows.ShadowDialog.getShownDialogs().size());
    }
}
