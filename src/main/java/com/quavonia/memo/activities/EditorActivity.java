/*
 * Edits one note, either plain text or a checklist chosen by the "type_key" extra, and shows it
 * read-only with restore and permanent-delete actions when "trash_key" is set. onCreate builds the
 * layout, then the toolbar, view model and title keys, in that order. A stored note arrives
 * through EditorViewModel.mLiveNote, whose observer fills the views and records the values used
 * for revert and change detection, while a new note gets a random color and the intent's category.
 * Menus, dialogs and the color sheet change mNoteColorId, mNoteCategoryId and mStar only in
 * memory, and onPause writes them back when it finds a change. tempNoteId carries a stored new
 * note's id across pause and recreation so it is reloaded instead of started again.
 */
package com.quavonia.memo.activities;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.quavonia.memo.R;
import com.quavonia.memo.adapter.ChecklistAdapter;
import com.quavonia.memo.database.CategoryEntity;
import com.quavonia.memo.database.NoteEntity;
import com.quavonia.memo.helpers.ColorHelper;
import com.quavonia.memo.helpers.DragItemTouchHelper;
import com.quavonia.memo.helpers.GoogleMobileAdsConsentManager;
import com.quavonia.memo.helpers.ThemeHelper;
import com.quavonia.memo.models.ChecklistContent;
import com.quavonia.memo.preferences.Preferences;
import com.quavonia.memo.utilities.ChecklistUtils;
import com.quavonia.memo.utilities.DialogUtils;
import com.quavonia.memo.utilities.Utils;
import com.quavonia.memo.viewmodel.CategoryViewModel;
import com.quavonia.memo.viewmodel.EditorViewModel;
import com.quavonia.memo.widgets.AppWidgetOne;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class EditorActivity extends AppCompatActivity implements ChecklistAdapter.ItemListener {

    private static final String TAG = "EditorActivity_Debug";

    EditorViewModel mViewModel;
    /**
     * Note kind, read from "type_key". A value of 1 selects the text layout and mNoteContent. Any
     * other value selects the checklist layout and RecyclerView, and saveNote stores that note as
     * type 2.
     */
    int mNoteType = 1;
    /**
     * True while there is no stored row to compare against, so saveNoteIfNecessary saves whenever
     * title or content holds text. reloadNoteIfNecessary clears it, as do a restored state with a
     * stored id and moveNoteToTrash.
     */
    boolean mNewNote;
    /**
     * Palette index from 0 to 15; swatch viewN in the color sheet maps to N minus one, so the
     * default 3 is the fourth swatch. A new note replaces it with a random color, and a loaded
     * note replaces it with the stored one.
     */
    int mNoteColorId = 3;

    // Tool bar
    TextView toolbarTitle;

    // Simple editor
    CoordinatorLayout mMainView;
    TextView mNoteTitle, mNoteContent;

    // Categories
    CategoryViewModel mCategoryViewModel;
    // Store all categories
    List<CategoryEntity> mCategoryEntities = new ArrayList<>();
    /**
     * Category id of the note. A value of 0 means no category, which setCategoryText shows as the
     * uncategorized label.
     */
    int mNoteCategoryId = 0;

    // Revert action
    String mNoteTitleRevert;
    /**
     * Together with the title field above, these hold the values captured when the note loaded,
     * and revertNote copies them back. The star is not captured, so a revert leaves it as it is.
     */
    String mNoteContentRevert;
    int mNoteCategoryRevert;
    int mNoteColorIdRevert;
    /**
     * Passed to every insertNote call. It is the current time for a new note and the stored date
     * for a loaded one.
     */
    Date mNoteCreationDate;
    boolean mStar;
    /**
     * Null until onCreateOptionsMenu inflates the editor menu, and it stays null in trash mode.
     * toggleStar does nothing while it is null.
     */
    private MenuItem menuItemStar;

    // Checklist
    RecyclerView mRecyclerView;
    /**
     * Rows of a checklist note. It is null until the stored JSON is parsed or initChecklist
     * creates a list with one blank row, and saveNoteIfNecessary skips saving while it is null.
     * The item callbacks and addItemClick change this list in place, then notify the adapter.
     */
    List<ChecklistContent> mNoteChecklistContent;
    ItemTouchHelper mItemTouchHelper;
    ChecklistAdapter mAdapter;

    // Bottom color sheet
    BottomSheetDialog mBottomSheetDialog;
    /**
     * Behavior of the bottom_sheet view from the layout. showBottomSheetDialog collapses it if it
     * is expanded before opening the color dialog.
     */
    BottomSheetBehavior mBehavior;
    FrameLayout mBottomSheet;

    // Keep note id
    long tempNoteId = -1;

    // Store original note (loaded from DB)
    NoteEntity mOriginalNote;
    /**
     * Created only when ads may be requested and have not been removed, so it can be null, which
     * onDestroy checks.
     */
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initLayoutType must run first, because its setContentView supplies the toolbar, the
        // title field and the views the note observer writes into. Otherwise the later steps would
        // look up views that do not exist yet.
        super.onCreate(savedInstanceState);

        // Setup layout
        initLayoutType();

        // Setup tool bar
        initToolbar();

        // Setup view model
        initViewModel(savedInstanceState);

        // Setup title
        initNoteTitleEditorActionListener();

        // Init banner
        initAd();

    }

    private void initAd() {
        // Without consent the method returns before it touches the container, so the container
        // keeps its layout visibility and no banner is created.
        if (!GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
            Log.d("TestAdsOnEditor", "Can not request ads");
            return;
        }

        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(this, initializationStatus -> {
        });

        final FrameLayout adContainerView = findViewById(R.id.ad_view_container);

        // Disable ads if user has removed ads
        if (Preferences.getInstance().isAdRemoved(this)) {
            // Users who removed ads see no container at all, and adView stays null.
            adContainerView.setVisibility(View.GONE);
            return;
        }

        // Enable banner
        adView = new AdView(EditorActivity.this);
        adView.setAdUnitId(getString(R.string.banner_detail));
        // Blocking descendant focus keeps the banner's views from taking focus away from the
        // fields being edited.
        adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failed load hides the container so no empty strip is left above or below the
                // editor.
                adContainerView.setVisibility(View.GONE);
            }
        });
        adContainerView.addView(adView);
        loadBanner();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();

        // In trash mode the trash menu replaces the editor menu and the note becomes read-only.
        // The title and text lose focusability, and a checklist shows the ll_mask view instead.
        if (getIntent().getBooleanExtra("trash_key", false)) {
            menuInflater.inflate(R.menu.menu_editor_trash, menu);
            mNoteTitle.setFocusable(false);
            if (mNoteType == 1) {
                mNoteContent.setFocusable(false);
            } else {
                LinearLayout llMask = findViewById(R.id.ll_mask);
                llMask.setVisibility(View.VISIBLE);
            }
        } else {
            menuInflater.inflate(R.menu.menu_editor, menu);
            menuItemStar = menu.findItem(R.id.action_star);
            // The note may have loaded before this menu existed, when toggleStar had no item to
            // update, so the icon is synced here.
            toggleStar();
            // A new note has no stored details, revert values or sent text yet. Checklists also
            // hide revert and send, which both read mNoteContent, a view that only the text layout
            // binds.
            if (mNewNote) {
                menu.findItem(R.id.action_details).setVisible(false);
                menu.findItem(R.id.action_revert).setVisible(false);
                menu.findItem(R.id.action_send).setVisible(false);
            }
            if (mNoteType == 2) {
                menu.findItem(R.id.action_revert).setVisible(false);
                menu.findItem(R.id.action_send).setVisible(false);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onEditorActionListener(final int adapterPosition) {

        Log.d("EditorActivity", "Enter clicked: " + adapterPosition);

        // Inserts a blank row just below the row where Enter was pressed, then rebinds every row
        // from there on so their positions stay correct. For example, Enter on row 2 of five puts
        // the new row at 3 and rebinds from 3 onward. Focus is requested in a post because the new
        // view holder exists only after the pending layout pass.
        mNoteChecklistContent.add(adapterPosition + 1, new ChecklistContent("", false));
        mAdapter.notifyItemInserted(adapterPosition + 1);
        mAdapter.notifyItemRangeChanged(adapterPosition + 1, mAdapter.getItemCount());

        new Handler().post(() -> {
            RecyclerView.ViewHolder vh = mRecyclerView.findViewHolderForAdapterPosition(adapterPosition + 1);
            if (vh != null) {
                ((EditText) vh.itemView.findViewById(R.id.textCheckboxTitle)).requestFocus();
            }
        });
    }

    @Override
    public void onItemDelete(final int adapterPosition) {
        // Removing the first row moves focus to the new first row after layout. Later rows are
        // rebound because each of their positions drops by one.
        mNoteChecklistContent.remove(adapterPosition);
        if (adapterPosition == 0) {
            new Handler().post(() -> {
                RecyclerView.ViewHolder vh = mRecyclerView.findViewHolderForAdapterPosition(0);
                if (vh != null) {
                    ((EditText) vh.itemView.findViewById(R.id.textCheckboxTitle)).requestFocus();
                }
            });
        }
        mAdapter.notifyItemRemoved(adapterPosition);
        mAdapter.notifyItemRangeChanged(adapterPosition, mAdapter.getItemCount());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home button
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        // Move to trash
        if (item.getItemId() == R.id.action_delete) {
            moveNoteToTrash();
        }

        // Show colors bottom sheet
        else if (item.getItemId() == R.id.action_color) {
            showBottomSheetDialog();
            return true;
        }

        // Send the note
        else if (item.getItemId() == R.id.action_send) {
            Utils.sendNote(this, mNoteTitle.getText().toString(), mNoteContent.getText().toString());
            return true;
        }

        // Revert note
        else if (item.getItemId() == R.id.action_revert) {
            revertNote();
            return true;
        }

        // Details
        else if (item.getItemId() == R.id.action_details) {
            DialogUtils.showNoteDetailDialog(this, mOriginalNote);
            return true;
        }

        // Delete forever in trash
        else if (item.getItemId() == R.id.action_delete_forever) {
            deleteNoteForever();
            return true;
        }

        // Restore from trash
        else if (item.getItemId() == R.id.action_restore) {
            restoreNoteFromTrash();
            return true;
        }

        // Star
        else if (item.getItemId() == R.id.action_star) {
            // The star flips only in memory; onPause saves it when it differs from the stored
            // value.
            mStar = !mStar;
            toggleStar();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // saveNote is called only from saveNoteIfNecessary, and that runs only here. Every exit,
        // including finish after a menu action, therefore writes its edits through this path.
        super.onPause();
        // Save note if any changes
        saveNoteIfNecessary();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Load the note again if it was saved before the activity was recreated
        reloadNoteIfNecessary();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing after super drops everything super stored, view state included. The restored
        // bundle then holds only "id", which is tempNoteId, or -1 when a new note was never
        // stored.
        outState.clear();
        outState.putLong("id", tempNoteId);
    }

    public void addItemClick(View view) {
        // Appends a blank row at the end and focuses it once the post runs after layout. It takes
        // the clicked view, which it does not use, so it can serve as a click handler.
        mNoteChecklistContent.add(new ChecklistContent("", false));
        mAdapter.notifyItemInserted(mNoteChecklistContent.size() - 1);
        new Handler().post(() -> {
            RecyclerView.ViewHolder vh = mRecyclerView.findViewHolderForAdapterPosition(mNoteChecklistContent.size() - 1);
            if (vh != null) {
                ((EditText) vh.itemView.findViewById(R.id.textCheckboxTitle)).requestFocus();
            }
        });
    }

    private void loadBanner() {
    }

    private void initChecklist() {
        // A new checklist starts with one blank row so there is a field to type in; a parsed list
        // is used as it is.
        if (mNoteChecklistContent == null) {
            mNoteChecklistContent = new ArrayList<>();
            mNoteChecklistContent.add(new ChecklistContent("", false));
        }
        mAdapter = new ChecklistAdapter(mNoteChecklistContent, this, this);
        mRecyclerView.setAdapter(mAdapter);
        // The drag lambda reads mItemTouchHelper only when a drag starts, so assigning it two
        // lines below is early enough. Each call builds a new adapter and a new touch helper.
        mAdapter.setDragListener(viewHolder -> mItemTouchHelper.startDrag(viewHolder));
        ItemTouchHelper.Callback callback = new DragItemTouchHelper(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    private void initLayoutType() {
        // A missing extra means a text note. initView runs for both layouts, so each must contain
        // the toolbar title, note title, main view and bottom_sheet views.
        mNoteType = getIntent().getIntExtra("type_key", 1);
        if (mNoteType == 1) {
            setContentView(R.layout.activity_text_editor);
            ThemeHelper.setTheme(this);
            mNoteContent = findViewById(R.id.editNoteContent);
        } else {
            setContentView(R.layout.activity_checklist_editor);
            ThemeHelper.setTheme(this);
            mRecyclerView = findViewById(R.id.recycler_view);
            // A one-column grid stacks the rows vertically.
            mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        }
        initView();

        mBehavior = BottomSheetBehavior.from(mBottomSheet);
    }

    private void initNoteTitleEditorActionListener() {
        mNoteTitle.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        mNoteTitle.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // Next moves focus into the body: the first checklist row for type 2, or the text field
        // otherwise. If the first row has no view holder yet, focus stays put, but the action is
        // still consumed. Other actions return false and get default handling.
        mNoteTitle.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                if (mNoteType == 2) {
                    RecyclerView.ViewHolder vh = mRecyclerView.findViewHolderForAdapterPosition(0);
                    if (vh != null) {
                        ((EditText) vh.itemView.findViewById(R.id.textCheckboxTitle)).requestFocus();
                    }
                } else {
                    mNoteContent.requestFocus();
                }
                return true;
            }
            return false;
        });
    }

    private void initToolbar() {
        Utils.setFullyTransparentStatusbar(this);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void initView() {
        toolbarTitle = findViewById(R.id.toolbarTitle);
        mNoteTitle = findViewById(R.id.editNoteTitle);
        mMainView = findViewById(R.id.mainView);
        mBottomSheet = findViewById(R.id.bottom_sheet);
        // The category picker does nothing in trash mode, so a trashed note's category cannot be
        // changed here.
        toolbarTitle.setOnClickListener(v -> {

            if (getIntent().getBooleanExtra("trash_key", false)) {
                return;
            }

            categoryClick();
        });
    }

    private void initViewModel(Bundle savedInstanceState) {
        mViewModel = new ViewModelProvider(this).get(EditorViewModel.class);
        // Each emission fills the views and records the revert values and mOriginalNote that
        // saveNoteIfNecessary compares against. A null emission skips all of that but still sets
        // up the category observer below.
        mViewModel.mLiveNote.observe(this, noteEntity -> {
            if (noteEntity != null) {
                mNoteTitle.setText(noteEntity.getTitle());
                mNoteCategoryId = noteEntity.getCategoryId();
                mNoteCreationDate = noteEntity.getCreatedDate();
                mNoteColorId = noteEntity.getColorId();
                ColorHelper.setBackgroundEditorColor(this, mMainView, mNoteColorId);
                mStar = noteEntity.getStar();
                toggleStar();

                if (mNoteType == 1) {
                    mNoteContent.setText(noteEntity.getContent());
                } else {
                    // The checklist JSON is parsed off the main thread. The list is taken over,
                    // and initChecklist and the add button run, on the main thread in
                    // onPostExecute.
                    new AsyncTask<Void, Void, List<ChecklistContent>>() {
                        @Override
                        protected List<ChecklistContent> doInBackground(final Void... voids) {
                            return ChecklistUtils.convertToList(noteEntity.getContent());
                        }

                        @Override
                        protected void onPostExecute(final List<ChecklistContent> checklist) {
                            // Runs on the main thread, so the list and adapter are created there.
                            // A pause before this point finds mNoteChecklistContent null and saves
                            // nothing.
                            mNoteChecklistContent = checklist;
                            initChecklist();
                            // Show add button
                            LinearLayout llAddItem = findViewById(R.id.llAddItem);
                            llAddItem.setVisibility(View.VISIBLE);
                        }
                    }.execute();
                }

                // Captured from the stored note. For a checklist this is the raw JSON string, not
                // the parsed rows.
                mNoteTitleRevert = noteEntity.getTitle();
                mNoteContentRevert = noteEntity.getContent();
                mNoteCategoryRevert = noteEntity.getCategoryId();
                mNoteColorIdRevert = noteEntity.getColorId();

                // Runs after setText above, so its highlighted text replaces the plain text that
                // was just set.
                highlightSearchText(noteEntity);
                // From here on, change detection compares against this note. After a reload of a
                // saved new note, that note becomes the new baseline.
                mOriginalNote = noteEntity;
                Log.d(TAG, "Reload note in view model");
            }

            // Because this is set up inside the note observer, mNoteCategoryId already holds the
            // loaded id when the category titles arrive and setCategoryText resolves the label.
            mCategoryViewModel = new ViewModelProvider(this).get(CategoryViewModel.class);
            mCategoryViewModel.getAllCategories().observe(this, categoryEntities -> {
                mCategoryEntities.clear();
                mCategoryEntities.addAll(categoryEntities);
                setCategoryText();
            });

        });

        // Load data
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key reads as false, so an intent without it opens a stored note by id.
            mNewNote = extras.getBoolean("new_note_key");
        }

        // A recreated activity whose new note was already stored reloads it
        if (savedInstanceState != null && savedInstanceState.getLong("id") != -1) {
            // Without this, a recreated activity would see new_note_key again and start a second,
            // unsaved note instead of reloading the one already stored. A new note not stored yet
            // (id -1) stays new.
            mNewNote = false;
        }

        if (mNewNote) {
            // Category from the launching screen, or 0 (no category) when the extra is absent.
            mNoteCategoryId = getIntent().getIntExtra("category_id_key", 0);
            mNoteCreationDate = new Date();

            // Just for add new note
            mNoteColorId = ColorHelper.getRandomColor(this);
            ColorHelper.setBackgroundEditorColor(this, mMainView, mNoteColorId);

            if (mNoteType == 1) {
                // Text passed in "note_content_key" fills the body. Without it, the empty body
                // takes focus and the keyboard is shown.
                String noteContent = getIntent().getStringExtra("note_content_key");
                if (noteContent != null) {
                    mNoteContent.setText(noteContent);
                } else {
                    mNoteContent.requestFocus();
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
            } else {
                // A new checklist focuses the title and builds its one-row list at once, because
                // there is no stored JSON to parse.
                mNoteTitle.requestFocus();
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                initChecklist();
                // Show add button
                LinearLayout llAddItem = findViewById(R.id.llAddItem);
                llAddItem.setVisibility(View.VISIBLE);
            }

            mCategoryViewModel = new ViewModelProvider(this).get(CategoryViewModel.class);
            mCategoryViewModel.getAllCategories().observe(this, categoryEntities -> {
                mCategoryEntities.clear();
                mCategoryEntities.addAll(categoryEntities);
                setCategoryText();
            });

        } else {
            // The id comes from note_id_key, where 0 means absent. If it is absent after
            // recreation, the saved long id is cast to int and kept in tempNoteId, so a further
            // recreation can save it again.
            int id = 0;
            if (extras != null) {
                id = extras.getInt("note_id_key");
            }

            if (id == 0 && savedInstanceState != null) {
                id = (int) savedInstanceState.getLong("id");
                tempNoteId = id;
            }

            Log.d(TAG, "Load id: " + id);

            // The observer registered above receives the loaded note.
            mViewModel.loadData(id);

            // Sets a static flag on MainActivity whenever an existing note is opened.
            MainActivity.isBackFromEditMode = true;

        }
    }

    private void saveNote() {

        if (mNoteType == 1) {
            // insertNote's return value becomes tempNoteId, the stored row id that
            // onSaveInstanceState and reloadNoteIfNecessary depend on. The type is written as 1 or
            // 2 depending on the branch, and checklist rows are stored as a JSON string.
            tempNoteId = mViewModel.insertNote(mNoteTitle.getText().toString(), mNoteContent.getText().toString(), 1, mNoteCategoryId, mNoteColorId, mNoteCreationDate, mStar);
        } else {
            String convertNoteContent = ChecklistUtils.convertToJsonString(mNoteChecklistContent);
            tempNoteId = mViewModel.insertNote(mNoteTitle.getText().toString(), convertNoteContent, 2, mNoteCategoryId, mNoteColorId, mNoteCreationDate, mStar);
        }

        // Update widget if any
        updateWidget();

        Log.d(TAG, "Saved: " + tempNoteId);
    }

    /**
     * Update widget if widget was linked with this updated note
     */
    private void updateWidget() {
        // Only a note that already had a stored row can be linked to a widget, so new notes send
        // nothing. The broadcast names AppWidgetOne explicitly and carries the note id.
        if (!mNewNote && mOriginalNote != null) {
            Intent widgetIntent = new Intent(this, AppWidgetOne.class);
            widgetIntent.setAction("action_update_widget");
            widgetIntent.putExtra("note_id_key", mOriginalNote.getId());
            this.sendBroadcast(widgetIntent);
        }
    }

    // Reload note data if user recreate activity with current note is saved into DB
    private void reloadNoteIfNecessary() {
        // After a new note is saved on pause, resume reloads it by id and clears mNewNote. The
        // observer then sets mOriginalNote, and later pauses use change detection instead of the
        // new-note path. For example, typing a title and switching apps saves it and sets
        // tempNoteId to 42; coming back loads 42.
        if (tempNoteId != -1 && mNewNote) {
            mViewModel.loadData((int) tempNoteId);
            mNewNote = false;
            Log.d(TAG, "Reload note on resume");
        }
    }

    private void saveNoteIfNecessary() {
        String convertNoteContent;
        if (mNoteType == 1) {
            // Trimmed, so whitespace-only text counts as empty and edits made only at the ends are
            // ignored below.
            convertNoteContent = mNoteContent.getText().toString().trim();
        } else {
            // A stored checklist still being parsed has no list yet, and nothing to save
            if (mNoteChecklistContent == null) {
                return;
            }
            convertNoteContent = ChecklistUtils.convertToJsonString(mNoteChecklistContent);
            // A checklist with only one empty item counts as empty
            if (convertNoteContent.equals("[{\"checked\":false,\"content\":\"\"}]")) {
                convertNoteContent = "";
            }
        }
        if (mNewNote) {
            // A new note is saved only when its title or content has non-whitespace text, so
            // opening and leaving a blank editor stores nothing.
            if (!mNoteTitle.getText().toString().trim().isEmpty() || !convertNoteContent.isEmpty()) {
                saveNote();
            }
        } else {
            // mOriginalNote is null until the note arrives, so a pause before loading saves
            // nothing. For example, changing the color from 3 to 5 with the text unchanged still
            // saves.
            if (mOriginalNote != null) {
                // Titles are compared trimmed on both sides, and text content is trimmed above, so
                // whitespace-only edits at the ends do not trigger a save. A stored null counts as
                // empty. A change of color,
                // category or star counts as an edit on its own.
                if (!Objects.toString(mOriginalNote.getTitle(), "").trim().equals(mNoteTitle.getText().toString().trim()) || !Objects.toString(mOriginalNote.getContent(), "").trim().equals(convertNoteContent) || mOriginalNote.getCategoryId() != mNoteCategoryId || mOriginalNote.getStar() != mStar || mOriginalNote
                        .getColorId() != mNoteColorId) {
                    saveNote();
                }
            }
        }
    }

    /**
     * Move current note to trash
     */
    private void moveNoteToTrash() {
        // A new note has no stored row to trash, so it is dropped: with mNewNote cleared and no
        // mOriginalNote, the pause that follows stores nothing.
        if (mNewNote) {
            mNewNote = false;
            finish();
            return;
        }

        // Trashes the note the view model loaded, then notifies any widget showing it.
        mViewModel.moveToTrash();

        // Update widget if any
        updateWidget();

        Toast.makeText(this, getString(R.string.note_moved_to_trash), Toast.LENGTH_SHORT).show();

        finish();
    }

    /**
     * Delete note forever
     */
    private void deleteNoteForever() {
        // Deletion happens only on confirmation. "No" leaves the note and the editor as they are.
        new MaterialAlertDialogBuilder(this).setTitle(getString(R.string.dg_delete_title)).setMessage(getString(R.string.dg_delete_note_permanently_message))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    mViewModel.deleteNote();

                    // Update widget if any
                    updateWidget();

                    finish();
                }).setNegativeButton(android.R.string.no, null).show();

    }

    /**
     * Show move category dialog
     */
    private void categoryClick() {
        // Titles are built in list order, so the tapped index pos maps straight back to
        // mCategoryEntities.
        String[] categories = new String[mCategoryEntities.size()];
        for (int i = 0; i < mCategoryEntities.size(); i++) {
            categories[i] = mCategoryEntities.get(i).getTitle();
        }

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(getString(R.string.dg_choose_category_title));
        builder.setItems(categories, (dialog, pos) -> {
            mNoteCategoryId = mCategoryEntities.get(pos).getId();
            setCategoryText();
        });
        // Removing sets id 0, which means no category, while the positive button opens the create
        // dialog instead of choosing.
        builder.setNegativeButton(getString(R.string.dg_btn_remove_category), (dialog, which) -> {
            mNoteCategoryId = 0;
            setCategoryText();
        });
        builder.setPositiveButton(getString(R.string.add_category), (dialog, which) -> showCreateCategoryDialog());
        builder.show();
    }

    private void setCategoryText() {
        // Also falls back to the uncategorized label when the id is not in the loaded list, for
        // example before the categories arrive.
        if (mNoteCategoryId == 0) {
            toolbarTitle.setText(getString(R.string.menu_un_category));
            return;
        }
        for (int i = 0; i < mCategoryEntities.size(); i++) {
            if (mCategoryEntities.get(i).getId() == mNoteCategoryId) {
                toolbarTitle.setText(mCategoryEntities.get(i).getTitle());
                return;
            }
        }
        toolbarTitle.setText(getString(R.string.menu_un_category));
    }

    private void showCreateCategoryDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);

        builder.setTitle(getString(R.string.dg_add_category_title));

        // Set up the input
        View view = LayoutInflater.from(this).inflate(R.layout.dg_edit_text, null);

        builder.setView(view);

        // Set up the buttons
        builder.setPositiveButton(getResources().getString(android.R.string.ok), (dialog, which) -> {
            // Only an empty title is refused; a whitespace-only title passes. The returned long id
            // is cast to int and becomes the note's category, and the toolbar label updates when
            // the category list next emits and setCategoryText finds it.
            String categoryTitle = ((EditText) view.findViewById(R.id.editText)).getText().toString();
            if (categoryTitle.equalsIgnoreCase("")) {
                Toast.makeText(this, getString(R.string.no_title_warning_msg), Toast.LENGTH_SHORT).show();
            } else {
                mNoteCategoryId = (int) mCategoryViewModel.insertCategory(new CategoryEntity(categoryTitle));
            }
        });
        builder.setNegativeButton(getResources().getString(android.R.string.cancel), (dialog, which) -> dialog.cancel());

        builder.show();
    }

    private void revertNote() {
        new MaterialAlertDialogBuilder(this).setTitle(getString(R.string.dg_revert_title)).setMessage(getString(R.string.dg_revert_message))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    // Restores title, content, category and color from the values captured at load
                    // time; mStar is left unchanged. The restored values are written only by the
                    // next pause.
                    mNoteTitle.setText(mNoteTitleRevert);
                    mNoteContent.setText(mNoteContentRevert);
                    mNoteCategoryId = mNoteCategoryRevert;
                    setCategoryText();
                    mNoteColorId = mNoteColorIdRevert;
                    ColorHelper.setBackgroundEditorColor(this, mMainView, mNoteColorId);
                }).setNegativeButton(android.R.string.no, null).show();
    }

    private void toggleStar() {
        // Null before the menu is created, and throughout trash mode.
        if (menuItemStar == null) {
            return;
        }

        if (mStar) {
            menuItemStar.setIcon(R.drawable.ic_star_black_alpha_24dp);
        } else {
            menuItemStar.setIcon(R.drawable.ic_un_star_black_alpha_24dp);
        }
    }

    /**
     * Restore note from trash to Notes
     */
    private void restoreNoteFromTrash() {
        // Restores through the view model, notifies any linked widget, then closes. The pause that
        // follows saves only if fields differ from mOriginalNote.
        mViewModel.restoreNote();

        // Update widget if any
        updateWidget();

        finish();
    }

    /**
     * Util show bottom sheet
     */
    private void showBottomSheetDialog() {
        // The persistent sheet from the layout is collapsed first, so it is not left expanded
        // under the dialog.
        if (mBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            mBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        View view = getLayoutInflater().inflate(R.layout.bottom_sheet_color, null);

        // 1st row
        View vColor1 = view.findViewById(R.id.color1);
        View vColor2 = view.findViewById(R.id.color2);
        View vColor3 = view.findViewById(R.id.color3);
        View vColor4 = view.findViewById(R.id.color4);

        // 2nd row
        View vColor5 = view.findViewById(R.id.color5);
        View vColor6 = view.findViewById(R.id.color6);
        View vColor7 = view.findViewById(R.id.color7);
        View vColor8 = view.findViewById(R.id.color8);

        // 3rd row
        View vColor9 = view.findViewById(R.id.color9);
        View vColor10 = view.findViewById(R.id.color10);
        View vColor11 = view.findViewById(R.id.color11);
        View vColor12 = view.findViewById(R.id.color12);

        // 4th row
        View vColor13 = view.findViewById(R.id.color13);
        View vColor14 = view.findViewById(R.id.color14);
        View vColor15 = view.findViewById(R.id.color15);
        View vColor16 = view.findViewById(R.id.color16);

        // In dark theme the sixteen swatches use the D color resources; otherwise they use the
        // plain ones.
        if (Preferences.getInstance().isDarkTheme(this)) {
            vColor1.setBackgroundColor(ContextCompat.getColor(this, R.color.color1D));
            vColor2.setBackgroundColor(ContextCompat.getColor(this, R.color.color2D));
            vColor3.setBackgroundColor(ContextCompat.getColor(this, R.color.color3D));
            vColor4.setBackgroundColor(ContextCompat.getColor(this, R.color.color4D));
            vColor5.setBackgroundColor(ContextCompat.getColor(this, R.color.color5D));
            vColor6.setBackgroundColor(ContextCompat.getColor(this, R.color.color6D));
            vColor7.setBackgroundColor(ContextCompat.getColor(this, R.color.color7D));
            vColor8.setBackgroundColor(ContextCompat.getColor(this, R.color.color8D));
            vColor9.setBackgroundColor(ContextCompat.getColor(this, R.color.color9D));
            vColor10.setBackgroundColor(ContextCompat.getColor(this, R.color.color10D));
            vColor11.setBackgroundColor(ContextCompat.getColor(this, R.color.color11D));
            vColor12.setBackgroundColor(ContextCompat.getColor(this, R.color.color12D));
            vColor13.setBackgroundColor(ContextCompat.getColor(this, R.color.color13D));
            vColor14.setBackgroundColor(ContextCompat.getColor(this, R.color.color14D));
            vColor15.setBackgroundColor(ContextCompat.getColor(this, R.color.color15D));
            vColor16.setBackgroundColor(ContextCompat.getColor(this, R.color.color16D));
        } else {
            vColor1.setBackgroundColor(ContextCompat.getColor(this, R.color.color1));
            vColor2.setBackgroundColor(ContextCompat.getColor(this, R.color.color2));
            vColor3.setBackgroundColor(ContextCompat.getColor(this, R.color.color3));
            vColor4.setBackgroundColor(ContextCompat.getColor(this, R.color.color4));
            vColor5.setBackgroundColor(ContextCompat.getColor(this, R.color.color5));
            vColor6.setBackgroundColor(ContextCompat.getColor(this, R.color.color6));
            vColor7.setBackgroundColor(ContextCompat.getColor(this, R.color.color7));
            vColor8.setBackgroundColor(ContextCompat.getColor(this, R.color.color8));
            vColor9.setBackgroundColor(ContextCompat.getColor(this, R.color.color9));
            vColor10.setBackgroundColor(ContextCompat.getColor(this, R.color.color10));
            vColor11.setBackgroundColor(ContextCompat.getColor(this, R.color.color11));
            vColor12.setBackgroundColor(ContextCompat.getColor(this, R.color.color12));
            vColor13.setBackgroundColor(ContextCompat.getColor(this, R.color.color13));
            vColor14.setBackgroundColor(ContextCompat.getColor(this, R.color.color14));
            vColor15.setBackgroundColor(ContextCompat.getColor(this, R.color.color15));
            vColor16.setBackgroundColor(ContextCompat.getColor(this, R.color.color16));
        }

        // A new dialog is built on every call. The dismiss listener clears the field so no closed
        // dialog is kept.
        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(dialogInterface -> mBottomSheetDialog = null);

        // Check
        ImageView imgColor1 = view.findViewById(R.id.imgColor1);
        ImageView imgColor2 = view.findViewById(R.id.imgColor2);
        ImageView imgColor3 = view.findViewById(R.id.imgColor3);
        ImageView imgColor4 = view.findViewById(R.id.imgColor4);
        ImageView imgColor5 = view.findViewById(R.id.imgColor5);
        ImageView imgColor6 = view.findViewById(R.id.imgColor6);
        ImageView imgColor7 = view.findViewById(R.id.imgColor7);
        ImageView imgColor8 = view.findViewById(R.id.imgColor8);
        ImageView imgColor9 = view.findViewById(R.id.imgColor9);
        ImageView imgColor10 = view.findViewById(R.id.imgColor10);
        ImageView imgColor11 = view.findViewById(R.id.imgColor11);
        ImageView imgColor12 = view.findViewById(R.id.imgColor12);
        ImageView imgColor13 = view.findViewById(R.id.imgColor13);
        ImageView imgColor14 = view.findViewById(R.id.imgColor14);
        ImageView imgColor15 = view.findViewById(R.id.imgColor15);
        ImageView imgColor16 = view.findViewById(R.id.imgColor16);

        // Make sure that only one image visible
        setCheckedColor(mNoteColorId, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6, imgColor7, imgColor8, imgColor9, imgColor10, imgColor11, imgColor12, imgColor13, imgColor14, imgColor15, imgColor16);

        // Each swatch N sets index N minus one, repaints the editor background immediately and
        // moves the check mark. For example, swatch 5 sets 4 and shows imgColor5. The choice is
        // saved on pause.
        vColor1.setOnClickListener(v -> {
            mNoteColorId = 0;
            ColorHelper.setBackgroundEditorColor(this, mMainView, mNoteColorId);
            setCheckedColor(mNoteColorId, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6, imgColor7, imgColor8, imgColor9, imgColor10, imgColor11, imgColor12, imgColor13, imgColor14, imgColor15, imgColor16);
        });

        vColor2.setOnClickListener(v -> {
            mNoteColorId = 1;
            ColorHelper.setBackgroundEditorColor(this, mMainView, mNoteColorId);
            setCheckedColor(mNoteColorId, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6, imgColor7, imgColor8, imgColor9, imgColor10, imgColor11, imgColor12, imgColor13, imgColor14, imgColor15, imgColor16);
        });

        vColor3.setOnClickListener(v -> {
            mNoteColorId = 2;
            ColorHelper.setBackgroundEditorColor(this, mMainView, mNoteColorId);
            setCheckedColor(mNoteColorId, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6, imgColor7, imgColor8, imgColor9, imgColor10, imgColor11, imgColor12, imgColor13, imgColor14, imgColor15, imgColor16);
        });

        vColor4.setOnClickListener(v -> {
            mNoteColorId = 3;
            ColorHelper.setBackgroundEditorColor(this, mMainView, mNoteColorId);
            setCheckedColor(mNoteColorId, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6, imgColor7, imgColor8, imgColor9, imgColor10, imgColor11, imgColor12, imgColor13, imgColor14, imgColor15, imgColor16);
        });

        vColor5.setOnClickListener(v -> {
            mNoteColorId = 4;
            ColorHelper.setBackgroundEditorColor(this, mMainView, mNoteColorId);
            setCheckedColor(mNoteColorId, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6, imgColor7, imgColor8, imgColor9, imgColor10, imgColor11, imgColor12, imgColor13, imgColor14, imgColor15, imgColor16);
        });

        vColor6.setOnClickListener(v -> {
            mNoteColorId = 5;
            ColorHelper.setBackgroundEditorColor(this, mMainView, mNoteColorId);
            setCheckedColor(mNoteColorId, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6, imgColor7, imgColor8, imgColor9, imgColor10, imgColor11, imgColor12, imgColor13, imgColor14, imgColor15, imgColor16);
        });

        vColor7.setOnClickListener(v -> {
            mNoteColorId = 6;
            ColorHelper.setBackgroundEditorColor(this, mMainView, mNoteColorId);
            setCheckedColor(mNoteColorId, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6, imgColor7, imgColor8, imgColor9, imgColor10, imgColor11, imgColor12, imgColor13, imgColor14, imgColor15, imgColor16);
        });

        vColor8.setOnClickListener(v -> {
            mNoteColorId = 7;
            ColorHelper.setBackgroundEditorColor(this, mMainView, mNoteColorId);
            setCheckedColor(mNoteColorId, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6, imgColor7, imgColor8, imgColor9, imgColor10, imgColor11, imgColor12, imgColor13, imgColor14, imgColor15, imgColor16);
        });

        vColor9.setOnClickListener(v -> {
            mNoteColorId = 8;
            ColorHelper.setBackgroundEditorColor(this, mMainView, mNoteColorId);
            setCheckedColor(mNoteColorId, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6, imgColor7, imgColor8, imgColor9, imgColor10, imgColor11, imgColor12, imgColor13, imgColor14, imgColor15, imgColor16);
        });

        vColor10.setOnClickListener(v -> {
            mNoteColorId = 9;
            ColorHelper.setBackgroundEditorColor(this, mMainView, mNoteColorId);
            setCheckedColor(mNoteColorId, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6, imgColor7, imgColor8, imgColor9, imgColor10, imgColor11, imgColor12, imgColor13, imgColor14, imgColor15, imgColor16);
        });

        vColor11.setOnClickListener(v -> {
            mNoteColorId = 10;
            ColorHelper.setBackgroundEditorColor(this, mMainView, mNoteColorId);
            setCheckedColor(mNoteColorId, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6, imgColor7, imgColor8, imgColor9, imgColor10, imgColor11, imgColor12, imgColor13, imgColor14, imgColor15, imgColor16);
        });

        vColor12.setOnClickListener(v -> {
            mNoteColorId = 11;
            ColorHelper.setBackgroundEditorColor(this, mMainView, mNoteColorId);
            setCheckedColor(mNoteColorId, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6, imgColor7, imgColor8, imgColor9, imgColor10, imgColor11, imgColor12, imgColor13, imgColor14, imgColor15, imgColor16);
        });

        vColor13.setOnClickListener(v -> {
            mNoteColorId = 12;
            ColorHelper.setBackgroundEditorColor(this, mMainView, mNoteColorId);
            setCheckedColor(mNoteColorId, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6, imgColor7, imgColor8, imgColor9, imgColor10, imgColor11, imgColor12, imgColor13, imgColor14, imgColor15, imgColor16);
        });

        vColor14.setOnClickListener(v -> {
            mNoteColorId = 13;
            ColorHelper.setBackgroundEditorColor(this, mMainView, mNoteColorId);
            setCheckedColor(mNoteColorId, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6, imgColor7, imgColor8, imgColor9, imgColor10, imgColor11, imgColor12, imgColor13, imgColor14, imgColor15, imgColor16);
        });

        vColor15.setOnClickListener(v -> {
            mNoteColorId = 14;
            ColorHelper.setBackgroundEditorColor(this, mMainView, mNoteColorId);
            setCheckedColor(mNoteColorId, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6, imgColor7, imgColor8, imgColor9, imgColor10, imgColor11, imgColor12, imgColor13, imgColor14, imgColor15, imgColor16);
        });

        vColor16.setOnClickListener(v -> {
            mNoteColorId = 15;
            ColorHelper.setBackgroundEditorColor(this, mMainView, mNoteColorId);
            setCheckedColor(mNoteColorId, imgColor1, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6, imgColor7, imgColor8, imgColor9, imgColor10, imgColor11, imgColor12, imgColor13, imgColor14, imgColor15, imgColor16);
        });

    }

    /**
     * Util set checked background color
     */
    private void setCheckedColor(int checkId, ImageView img1, ImageView img2, ImageView img3, ImageView img4, ImageView img5, ImageView img6, ImageView img7, ImageView img8, ImageView img9, ImageView img10, ImageView img11, ImageView img12, ImageView img13, ImageView img14, ImageView img15, ImageView img16) {
        // Hides every check mark first, so at most one is visible. An id outside 0 to 15 matches
        // no case and leaves none shown.
        img1.setVisibility(View.INVISIBLE);
        img2.setVisibility(View.INVISIBLE);
        img3.setVisibility(View.INVISIBLE);
        img4.setVisibility(View.INVISIBLE);
        img5.setVisibility(View.INVISIBLE);
        img6.setVisibility(View.INVISIBLE);
        img7.setVisibility(View.INVISIBLE);
        img8.setVisibility(View.INVISIBLE);
        img9.setVisibility(View.INVISIBLE);
        img10.setVisibility(View.INVISIBLE);
        img11.setVisibility(View.INVISIBLE);
        img12.setVisibility(View.INVISIBLE);
        img13.setVisibility(View.INVISIBLE);
        img14.setVisibility(View.INVISIBLE);
        img15.setVisibility(View.INVISIBLE);
        img16.setVisibility(View.INVISIBLE);

        // Case k shows check mark k plus one, the same offset the swatch listeners use.
        switch (checkId) {
            case 0:
                img1.setVisibility(View.VISIBLE);
                break;
            case 1:
                img2.setVisibility(View.VISIBLE);
                break;
            case 2:
                img3.setVisibility(View.VISIBLE);
                break;
            case 3:
                img4.setVisibility(View.VISIBLE);
                break;
            case 4:
                img5.setVisibility(View.VISIBLE);
                break;
            case 5:
                img6.setVisibility(View.VISIBLE);
                break;
            case 6:
                img7.setVisibility(View.VISIBLE);
                break;
            case 7:
                img8.setVisibility(View.VISIBLE);
                break;
            case 8:
                img9.setVisibility(View.VISIBLE);
                break;
            case 9:
                img10.setVisibility(View.VISIBLE);
                break;
            case 10:
                img11.setVisibility(View.VISIBLE);
                break;
            case 11:
                img12.setVisibility(View.VISIBLE);
                break;
            case 12:
                img13.setVisibility(View.VISIBLE);
                break;
            case 13:
                img14.setVisibility(View.VISIBLE);
                break;
            case 14:
                img15.setVisibility(View.VISIBLE);
                break;
            case 15:
                img16.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Highlight search text if any
     */
    private void highlightSearchText(NoteEntity note) {
        // A null or empty search extra means nothing to highlight, and the views keep the text the
        // observer set.
        String searchText = getIntent().getStringExtra("search_text_key");
        if (searchText == null || searchText.isEmpty()) {
            return;
        }
        Log.d("Search", "Have search text: " + searchText);

        // Title
        String title = note.getTitle();
        // Finds the first case-insensitive match, and an empty title skips the search. For
        // example, search "milk" in title "Buy Milk" gives index 4 and end 8, so characters 4 to 8
        // get the span.
        int indexOfSearch = TextUtils.isEmpty(title) ? -1 : title.toLowerCase().indexOf(searchText.toLowerCase());
        int end = indexOfSearch + searchText.length();
        if (indexOfSearch != -1) {
            Spannable spannableTitle = new SpannableString(title);
            // A color list with one empty state applies colorSearchText in every state. A size of
            // -1 keeps the default text size, and the span only adds bold and color.
            ColorStateList cs = new ColorStateList(new int[][]{new int[0]}, new int[]{ContextCompat.getColor(this, R.color.colorSearchText)});
            spannableTitle.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, cs, null), indexOfSearch, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mNoteTitle.setText(spannableTitle);
        } else {
            if (!TextUtils.isEmpty(title)) {
                // With no match, the title is set again as plain text; an empty title is left as
                // it is.
                mNoteTitle.setText(title);
            }
        }

        // Content
        if (note.getType() == 2 || TextUtils.isEmpty(note.getContent())) {
            // Checklist content is JSON shown in the list, and mNoteContent is not bound, so only
            // the title is highlighted. Empty content has nothing to highlight.
            return;
        }

        String content = note.getContent();
        // The same case-insensitive first match is searched for in the body text.
        indexOfSearch = content.toLowerCase().indexOf(searchText.toLowerCase());
        end = indexOfSearch + searchText.length();
        if (indexOfSearch != -1) {
            Spannable spannableContent = new SpannableString(content);
            ColorStateList cs = new ColorStateList(new int[][]{new int[0]}, new int[]{ContextCompat.getColor(this, R.color.colorSearchText)});
            spannableContent.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, cs, null), indexOfSearch, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mNoteContent.setText(spannableContent);
        } else {
            // With no match, the body is set again as plain text.
            mNoteContent.setText(content);
        }

    }

}
