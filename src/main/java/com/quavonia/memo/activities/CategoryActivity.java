/*
 * Shows the saved categories in a list and lets the user add, rename and delete them through
 * dialogs. The category view model supplies a live list, and the observer copies it into a list
 * shared with CategoryAdapter. The observer also switches between that list and an empty
 * placeholder. The adapter calls back into onRenameCategory and onDeleteCategory. Creating and
 * renaming both go through insertCategory, and deleting a category also moves its notes to
 * category 0 through the note view model.
 */
package com.quavonia.memo.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavonia.memo.R;
import com.quavonia.memo.adapter.CategoryAdapter;
import com.quavonia.memo.database.CategoryEntity;
import com.quavonia.memo.database.NoteEntity;
import com.quavonia.memo.helpers.ThemeHelper;
import com.quavonia.memo.viewmodel.CategoryViewModel;
import com.quavonia.memo.viewmodel.MainViewModel;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

public class CategoryActivity extends AppCompatActivity implements CategoryAdapter.ItemListener {
    /**
     * The same list instance is handed to the adapter, so the observer refills it in place rather
     * than replacing it; assigning a new list here would leave the adapter showing the old rows.
     */
    private List<CategoryEntity> mCategoryEntities = new ArrayList<>();
    RecyclerView mRecyclerView;
    Toolbar toolbar;
    LinearLayout llEmpty;
    private CategoryViewModel mViewModel;
    private CategoryAdapter mAdapter;
    private MainViewModel mNoteViewModel;

    /**
     * Uses a vertical linear layout with a divider between rows, and the divider takes its
     * orientation from the layout manager.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), layoutManager.getOrientation());
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initToolbar() {
        // Needs toolbar to have been found by initView first; the up arrow enabled here arrives in
        // onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Both the floating button and the empty placeholder open the same create dialog, so tapping
     * the placeholder on an empty screen adds the first category.
     */
    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        mRecyclerView = findViewById(R.id.recycler_view);
        llEmpty = findViewById(R.id.llEmpty);
        findViewById(R.id.fab).setOnClickListener(view -> showCreateCategoryDialog());
        llEmpty.setOnClickListener(view -> showCreateCategoryDialog());
    }

    private void initViewModel() {
        // Runs on every emission of the category list: the first one creates and attaches the
        // adapter, and later ones only refresh it. An empty list hides the RecyclerView and shows
        // llEmpty instead.
        final Observer<List<CategoryEntity>> listObserver = (List<CategoryEntity> categoryEntities) -> {
            mCategoryEntities.clear();
            mCategoryEntities.addAll(categoryEntities);
            if (mAdapter == null) {
                mAdapter = new CategoryAdapter(mCategoryEntities, this, this);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
            if (categoryEntities.size() <= 0) {
                mRecyclerView.setVisibility(View.GONE);
                llEmpty.setVisibility(View.VISIBLE);
            } else {
                mRecyclerView.setVisibility(View.VISIBLE);
                llEmpty.setVisibility(View.GONE);
            }
        };
        mViewModel = new ViewModelProvider(this).get(CategoryViewModel.class);
        // Observing with this activity as lifecycle owner ties updates to the activity's
        // lifecycle, so this class removes no observer by hand.
        mViewModel.getAllCategories().observe(this, listObserver);
    }

    /**
     * Moves the notes of the given category to id 0, which NotesAdapter treats as no category.
     * Each note that arrives in the list is changed and then written back through insertNote, one
     * at a time.
     */
    private void resetNoteCategoryToDefault(int categoryId) {
        if (mNoteViewModel == null) {
            mNoteViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        }

        final Observer<List<NoteEntity>> listObserver = noteEntities -> {
            if (noteEntities != null) {
                for (int i = 0; i < noteEntities.size(); i++) {
                    NoteEntity note = noteEntities.get(i);
                    note.setCategoryId(0);
                    mNoteViewModel.insertNote(note);
                }
            }
        };
        mNoteViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        mNoteViewModel.getAllNotesFromCategory(categoryId, 0, 1).observe(this, listObserver);
    }

    private void showCreateCategoryDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(getString(R.string.dg_add_category_title));
        View viewInflate = LayoutInflater.from(this).inflate(R.layout.dg_edit_text, null);
        builder.setView(viewInflate);

        // Only a zero-length title is refused with a toast; any other text, spaces included,
        // becomes a new CategoryEntity.
        builder.setPositiveButton(getResources().getString(android.R.string.ok), (dialog, which) -> {
            EditText editText = viewInflate.findViewById(R.id.editText);
            String value = editText.getText().toString();
            if (value.equalsIgnoreCase("")) {
                Toast.makeText(CategoryActivity.this, getString(R.string.no_title_warning_msg),
                        Toast.LENGTH_SHORT).show();
            } else {
                mViewModel.insertCategory(new CategoryEntity(value));
            }
        });

        builder.setNegativeButton(getResources().getString(android.R.string.cancel), (dialog, which) -> dialog.cancel());
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        ThemeHelper.setTheme(this);

        // Order matters: initToolbar and initRecyclerView use views found by initView, and the
        // observer set up by initViewModel touches both the list and the placeholder.
        initView();
        initToolbar();
        initRecyclerView();
        initViewModel();
    }

    @Override
    public void onDeleteCategory(final CategoryEntity categoryEntity) {

        // Asks for confirmation first; only on yes is the category deleted and its notes moved to
        // id 0, while no just dismisses the dialog.
        new MaterialAlertDialogBuilder(CategoryActivity.this)

                .setTitle(getString(R.string.dg_delete_category_title))
                .setMessage(getString(R.string.dg_delete_category_msg))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    mViewModel.deleteCategory(categoryEntity);
                    resetNoteCategoryToDefault(categoryEntity.getId());
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRenameCategory(final CategoryEntity categoryEntity) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(getString(R.string.dg_rename_category_title));
        View viewInflate = LayoutInflater.from(this).inflate(R.layout.dg_edit_text, null);
        builder.setView(viewInflate);

        builder.setPositiveButton(getResources().getString(android.R.string.ok), (dialog, which) -> {
            EditText editText = viewInflate.findViewById(R.id.editText);
            String value = editText.getText().toString();
            if (value.equalsIgnoreCase("")) {
                Toast.makeText(CategoryActivity.this, getString(R.string.no_title_warning_msg),
                        Toast.LENGTH_SHORT).show();
            } else {
                // The existing entity keeps its id and only gets the new title before going back
                // through insertCategory, the same call that creates categories.
                categoryEntity.setTitle(value);
                mViewModel.insertCategory(categoryEntity);
            }
        });

        builder.setNegativeButton(getResources().getString(android.R.string.cancel), (dialog, which) -> dialog.cancel());
        builder.show();
    }
}
