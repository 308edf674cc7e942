/*
 * Shows one list of notes chosen by the "navigation_type" argument (all notes, one category,
 * trash, checklists or starred) and lets the user add, select and act on notes in bulk.
 * onCreateView reads the arguments into navigationType, categoryId and categoryName. onViewCreated
 * then sets up the toolbar, the layout manager and the add buttons, and initViewModel picks a
 * LiveData query that observeNotes attaches to the shared notesObserver. That observer refills
 * notesData, builds the adapter on its first delivery and starts watching categories. A long click
 * starts an action mode whose callback hands the adapter's selected positions to the bulk methods,
 * which save changed notes through MainViewModel. onActivityResult receives the speech
 * recognizer's text and the folder chosen for export.
 */
package com.quavonia.memo.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.quavonia.memo.R;
import com.quavonia.memo.activities.SearchActivity;
import com.quavonia.memo.adapter.NotesAdapter;
import com.quavonia.memo.database.CategoryEntity;
import com.quavonia.memo.database.NoteEntity;
import com.quavonia.memo.preferences.Preferences;
import com.quavonia.memo.utilities.NavigationUtils;
import com.quavonia.memo.viewmodel.CategoryViewModel;
import com.quavonia.memo.viewmodel.MainViewModel;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NoteFragment extends Fragment {
    /**
     * The two request codes let onActivityResult tell the speech recognizer's result from the
     * folder picker's result, so they must stay distinct.
     */
    private static final int REQUEST_CODE_SPEECH = 102;
    private static final int REQUEST_CODE_CREATE_FILE_TO_EXPORT = 1002;
    /**
     * Filled by the categories observer. showCategoryDialog builds its item list in this same
     * order, so the dialog's position i maps straight to the entity at index i.
     */
    private final List<CategoryEntity> mCategoryEntities = new ArrayList<>();
    /**
     * The notes observer clears and refills this one list in place rather than replacing it, and
     * it is the list passed to NotesAdapter when the adapter is built.
     */
    private final List<NoteEntity> notesData = new ArrayList<>();
    FloatingActionButton fabText;
    FloatingActionButton fabChecklist;
    Toolbar toolbar;
    RecyclerView mRecyclerView;
    LinearLayout llEmpty;
    TextView textEmpty;
    ImageView imgEmpty;
    /**
     * Holds the sort index picked in the sort dialog between the tap on a choice and the press of
     * an order button.
     */
    int defaultSortTypeTemp;
    private MainViewModel mViewModel;
    private CategoryViewModel mCategoryViewModel;
    private NotesAdapter mAdapter;
    private String categoryName;
    /**
     * Picks the query, title, menus and empty-state text. It is compared case-insensitively with
     * names such as "navigation_trash". It is set to "navigation_all_notes" only when the fragment
     * has no arguments at all.
     */
    private String navigationType;
    /**
     * Stays 0 unless the list is a category; it is passed to new-note navigation and to the
     * category query. The remove-category button also writes 0 to notes.
     */
    private int categoryId = 0;
    /**
     * Set only when the main menu is inflated; setViewMenuIcon changes its icon.
     */
    private MenuItem menuItemViewType;
    private ActionModeCallback actionModeCallback;
    /**
     * Non-null only while the contextual selection mode is open. onDestroyActionMode sets it back
     * to null, which lets enableActionMode start a new mode on the next selection.
     */
    private ActionMode actionMode;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * One observer is reused for every query; notesLiveData remembers the current source so
     * observeNotes can detach it before attaching a new one.
     */
    private Observer<List<NoteEntity>> notesObserver;
    private LiveData<List<NoteEntity>> notesLiveData;

    /**
     * Cycles the saved view type 0 → 1 → 2 → 0, saving the next value, swapping the layout
     * manager, updating the menu icon and setting the adapter again. For example, a stored 1
     * becomes 2: three staggered columns and the list icon. A stored value outside 0–2 matches no
     * case, so nothing changes.
     */
    private void changeViewType() {
        if (getActivity() == null) return;
        switch (Preferences.getInstance().loadViewType(getActivity())) {
            case 0:
                //change to two staggered columns
                Preferences.getInstance().setViewType(getActivity(), 1);
                setRecyclerViewType(1);
                setViewMenuIcon(1);
                mRecyclerView.setAdapter(mAdapter);
                break;
            case 1:
                //change to three staggered columns
                Preferences.getInstance().setViewType(getActivity(), 2);
                setRecyclerViewType(2);
                setViewMenuIcon(2);
                mRecyclerView.setAdapter(mAdapter);
                break;
            case 2:
                //change to single column
                Preferences.getInstance().setViewType(getActivity(), 0);
                setRecyclerViewType(0);
                setViewMenuIcon(0);
                mRecyclerView.setAdapter(mAdapter);
                break;
        }
    }

    /**
     * Asks before emptying the trash; only the yes button calls the view model, and the dialog's
     * no button just closes it.
     */
    private void deleteAllNotesInTrash() {
        if (getActivity() == null) return;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        builder.setTitle(getString(R.string.dg_delete_title))
                .setMessage(getString(R.string.dg_delete_trash_message))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> mViewModel.deleteAllNotesInTrash())
                .setNegativeButton(android.R.string.no, null)
                .show();
    }

    /**
     * Walks the selected positions from last to first, so the notes are collected in reverse
     * order. It must run before actionMode.finish(), because onDestroyActionMode clears the
     * adapter's selections.
     */
    private void deleteNoteListForever() {
        List<Integer> selectedItemPositions = mAdapter.getSelectedItems();
        List<NoteEntity> noteList = new ArrayList<>();
        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
            NoteEntity note = mAdapter.getNote(selectedItemPositions.get(i));
            noteList.add(note);
        }
        mViewModel.deleteNoteList(noteList);
    }

    /**
     * Opens the action mode only on the first selection; later calls just toggle the item. Both a
     * long click and a plain click made while something is selected lead here.
     */
    private void enableActionMode(int position) {
        if (actionMode == null && getActivity() != null) {
            actionMode = ((AppCompatActivity) getActivity())
                    .startSupportActionMode(actionModeCallback);
        }
        toggleSelection(position);
    }

    /**
     * Writes each selected note into the chosen folder as a separate "<title>.txt" file, using
     * "Untitled" when the title is empty. Only files whose output stream opened and took the note
     * count toward the total shown in the toast, so a folder where a file cannot be created or
     * written adds a warning toast and 0 to the count.
     */
    private void exportToFile(Uri folderUri) {
        // The positions are read before the action mode is finished at the end, since finishing
        // clears the selection.
        List<Integer> selectedItemPositions = mAdapter.getSelectedItems();

        int exportSuccess = 0;
        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
            NoteEntity note = mAdapter.getNote(selectedItemPositions.get(i));
            String filename = TextUtils.isEmpty(note.getTitle()) ? "Untitled" : note.getTitle();
            filename = filename + ".txt";
            // The tree Uri is the folder returned by the document-tree picker; each note gets its
            // own createFile call in it.
            DocumentFile pickedDir = DocumentFile.fromTreeUri(requireContext(), folderUri);
            // createFile can return null when the folder refuses the file; that case takes the
            // warning branch below and is not counted.
            DocumentFile newFile = pickedDir.createFile("text/*", filename);
            // String.getBytes() uses the platform default charset.
            byte[] data = note.getContent().getBytes();

            try {

                if (newFile != null) {
                    // Try-with-resources closes the stream even when write throws; the IOException
                    // lands in the catch below.
                    try (OutputStream outputStream = getContext().getContentResolver().openOutputStream(newFile.getUri())) {
                        if (outputStream != null) {
                            outputStream.write(data);
                            outputStream.flush();
                            exportSuccess++;

                        }
                    }
                } else {
                    Toast.makeText(requireContext(), "Can not export. Please select different location!!", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                // A failed write is not counted and gets the same warning
                Toast.makeText(requireContext(), "Can not export. Please select different location!!", Toast.LENGTH_SHORT).show();
            }

        }
        // Finishing the mode here clears the selection only after every note has been read.
        actionMode.finish();
        // Picks singular or plural: a count of 1 gives "1 file exported", while 0 or 3 give "0
        // files exported" and "3 files exported".
        if (exportSuccess == 1) {
            Toast.makeText(requireContext(), exportSuccess + " file exported", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(requireContext(), exportSuccess + " files exported", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * fabText passes 1 and fabChecklist passes 2 as the last argument; the empty-view click and
     * the speech result also pass 1, with categoryId so a new note can start in the shown
     * category.
     */
    private void initFloatingButton() {
        fabText.setOnClickListener(v -> NavigationUtils.navigationAddNote(getActivity(), categoryId, 1));
        fabChecklist.setOnClickListener(v -> NavigationUtils.navigationAddNote(getActivity(), categoryId, 2));
    }

    /**
     * Makes the fragment's toolbar the action bar and sets the title from navigationType; a
     * category list uses the name from the arguments, and an unmatched type leaves the title
     * unchanged.
     */
    private void initToolbar() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }

            if (navigationType.equalsIgnoreCase("navigation_all_notes")) {
                activity.setTitle(getString(R.string.menu_all_notes));
            } else if (navigationType.equalsIgnoreCase("navigation_category")) {
                activity.setTitle(categoryName);
            } else if (navigationType.equalsIgnoreCase("navigation_trash")) {
                activity.setTitle(getString(R.string.menu_trash));
            } else if (navigationType.equalsIgnoreCase("navigation_checklist")) {
                activity.setTitle(getString(R.string.add_checklist));
            } else if (navigationType.equalsIgnoreCase("navigation_star_notes")) {
                activity.setTitle(getString(R.string.menu_star));
            }


        }
        // A new drawer toggle is created for each view and added as a drawer listener;
        // onDestroyView removes it, so recreated views do not stack listeners. syncState matches
        // the toolbar icon to the drawer's current state.
        if (getActivity() != null) {
            DrawerLayout drawerLayout = getActivity().findViewById(R.id.drawer_layout);
            actionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(),
                    drawerLayout, toolbar, R.string.app_name, R.string.app_name);
            drawerLayout.addDrawerListener(actionBarDrawerToggle);
            actionBarDrawerToggle.syncState();
        }
    }

    /**
     * Binds the views. The empty-state click reads navigationType when clicked, so it works
     * although the arguments are read after this call, and it starts a text note everywhere except
     * the trash.
     */
    private void initView(View view) {
        fabText = view.findViewById(R.id.fabText);
        fabChecklist = view.findViewById(R.id.fabChecklist);
        toolbar = view.findViewById(R.id.toolbar);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        llEmpty = view.findViewById(R.id.llEmpty);
        textEmpty = view.findViewById(R.id.textEmpty);
        imgEmpty = view.findViewById(R.id.imgEmpty);
        llEmpty.setOnClickListener(view1 -> {
            if (!navigationType.equalsIgnoreCase("navigation_trash")) {
                NavigationUtils.navigationAddNote(getActivity(), categoryId, 1);
            }
        });
    }

    private void initViewModel() {
        // The observer is defined before any query is chosen, so every source that observeNotes
        // attaches feeds the same code.
        notesObserver = notes -> {
            notesData.clear();
            notesData.addAll(notes);
            // The adapter, its click listener, the action-mode callback and the categories
            // observer are set up only when no adapter exists yet; later deliveries only refresh
            // the adapter.
            if (mAdapter == null) {
                mAdapter = new NotesAdapter(notesData, getActivity());
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.setOnClickListener(new NotesAdapter.OnClickListener() {
                    @Override
                    public void onItemClick(View v, NoteEntity obj, int pos,
                                            String searchQuery) {
                        // While any note is selected, a tap toggles its selection instead of
                        // opening the note.
                        if (mAdapter.getSelectedItemCount() > 0) {
                            enableActionMode(pos);
                        } else {
                            if (getActivity() == null) return;
                            NavigationUtils.navigationViewNote(getActivity(), obj);
                        }
                    }

                    @Override
                    public void onItemLongClick(View v, NoteEntity obj, int pos) {
                        enableActionMode(pos);
                    }
                });

                // initialize the action mode
                actionModeCallback = new ActionModeCallback();
                // Keeps the adapter's category list in step with the database and redraws every
                // row when categories change.
                Observer<List<CategoryEntity>> categoriesObserver = entries -> {
                    mCategoryEntities.clear();
                    mCategoryEntities.addAll(entries);
                    mAdapter.setCategory(mCategoryEntities);
                    mAdapter.notifyDataSetChanged();
                };
                mCategoryViewModel = new ViewModelProvider(this).get(CategoryViewModel.class);
                mCategoryViewModel.getAllCategories().observe(getViewLifecycleOwner(), categoriesObserver);
            } else {
                mAdapter.notifyDataSetChanged();
            }
            // isAdded guards the getString calls below, which need the fragment to be attached.
            if (isAdded()) {
                // An empty result hides the list and shows the empty layout; the trash gets its
                // own text and image, every other list gets the add-note prompt.
                if (notes.size() <= 0) {
                    mRecyclerView.setVisibility(View.GONE);
                    llEmpty.setVisibility(View.VISIBLE);
                    if (navigationType.equalsIgnoreCase("navigation_trash")) {
                        textEmpty.setText(getString(R.string.no_notes));
                        imgEmpty.setImageResource(R.drawable.empty_trash);
                    } else {
                        textEmpty.setText(getString(R.string.add_note));
                        imgEmpty.setImageResource(R.drawable.empty_icon);
                    }
                } else {
                    mRecyclerView.setVisibility(View.VISIBLE);
                    llEmpty.setVisibility(View.GONE);
                }
            }

        };
        // If the fragment is detached, no query is observed and the list stays as inflated.
        if (getActivity() == null) return;
        mViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        // All-notes and category lists read the saved sort type and order; trash, checklist and
        // starred queries take no sort arguments. An unmatched navigationType observes nothing, so
        // no adapter is ever built.
        if (navigationType.equalsIgnoreCase("navigation_all_notes")) {
            int sortType = Preferences.getInstance().getNoteSortType(getActivity());
            int orderBy = Preferences.getInstance().getOrderBy(getActivity());
            observeNotes(mViewModel.getAllNotes(sortType, orderBy));
        } else if (navigationType.equalsIgnoreCase("navigation_trash")) {
            observeNotes(mViewModel.getAllNotesFromTrash());
        } else if (navigationType.equalsIgnoreCase("navigation_category")) {
            int sortType = Preferences.getInstance().getNoteSortType(getActivity());
            int orderBy = Preferences.getInstance().getOrderBy(getActivity());
            observeNotes(mViewModel.getAllNotesFromCategory(categoryId, sortType, orderBy));
        } else if (navigationType.equalsIgnoreCase("navigation_checklist")) {
            observeNotes(mViewModel.getAllChecklistNotes());
        } else if (navigationType.equalsIgnoreCase("navigation_star_notes")) {
            observeNotes(mViewModel.getAllStarNotes());
        }
    }

    /**
     * Observes the list's notes query with the view lifecycle, after stopping the one observed
     * before, so that only the latest query feeds notesObserver.
     */
    private void observeNotes(LiveData<List<NoteEntity>> notes) {
        // Without this removal the previous query would keep calling notesObserver, and the list
        // would flip between the old and new results.
        if (notesLiveData != null) notesLiveData.removeObserver(notesObserver);
        notesLiveData = notes;
        // Bound to the view's lifecycle, so the observer stops when the view is destroyed.
        notesLiveData.observe(getViewLifecycleOwner(), notesObserver);
    }

    /**
     * The parameter shadows the field, so notes get the chosen category id, not the one this list
     * shows. The changed notes are saved through insertAll.
     */
    private void moveNoteListToCategory(int categoryId) {
        List<Integer> selectedItemPositions = mAdapter.getSelectedItems();
        // Copy all selected notes into a list
        List<NoteEntity> categoryNoteEntities = new ArrayList<>();
        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
            NoteEntity note = mAdapter.getNote(selectedItemPositions.get(i));
            note.setCategoryId(categoryId);
            categoryNoteEntities.add(note);
        }
        mViewModel.insertAll(categoryNoteEntities);
    }

    /**
     * Marks each selected note as trashed and saves them all in one insertAll call, then confirms
     * with a toast; the caller finishes the action mode afterwards.
     */
    private void moveNoteListToTrash() {
        List<Integer> selectedItemPositions = mAdapter.getSelectedItems();

        // Copy all selected notes into a list
        List<NoteEntity> trashNoteEntityList = new ArrayList<>();
        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
            NoteEntity note = mAdapter.getNote(selectedItemPositions.get(i));
            note.setTrash(true);
            trashNoteEntityList.add(note);
        }
        // save the updated notes
        mViewModel.insertAll(trashNoteEntityList);
        Toast.makeText(getActivity(), getString(R.string.note_moved_to_trash), Toast.LENGTH_SHORT).show();
    }

    /**
     * The reverse of moveNoteListToTrash: clears the trash flag on each selected note and saves
     * them through insertAll.
     */
    private void restoreNoteList() {
        List<Integer> selectedItemPositions = mAdapter.getSelectedItems();

        // Copy all selected notes into a list
        List<NoteEntity> trashNoteEntityList = new ArrayList<>();
        for (int i = selectedItemPositions.size() - 1; i >= 0; i--) {
            NoteEntity note = mAdapter.getNote(selectedItemPositions.get(i));
            note.setTrash(false);
            trashNoteEntityList.add(note);
        }
        // save the updated notes
        mViewModel.insertAll(trashNoteEntityList);
        Toast.makeText(getActivity(), getString(R.string.note_restored), Toast.LENGTH_SHORT).show();
    }

    /**
     * 0 is a one-column grid, 1 and 2 are vertical staggered grids with two and three spans; any
     * other value leaves the current layout manager in place.
     */
    private void setRecyclerViewType(int newViewType) {
        switch (newViewType) {
            case 0:
                //single column
                mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

                break;
            case 1:
                //two staggered columns
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                break;
            case 2:
                //three staggered columns
                mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
                break;
        }
    }

    /**
     * The icon shows the current view type: 0 a grid icon, 1 a column icon, 2 a list icon.
     */
    private void setViewMenuIcon(int newViewType) {
        switch (newViewType) {
            case 0:
                menuItemViewType.setIcon(R.drawable.ic_grid_black_24dp);
                break;
            case 1:
                menuItemViewType.setIcon(R.drawable.baseline_view_column_24);
                break;
            case 2:
                menuItemViewType.setIcon(R.drawable.ic_view_list_black_24dp);
                break;
        }
    }

    /**
     * Lists the category titles in mCategoryEntities order. Picking one moves the selected notes
     * there. The add button opens the create dialog and leaves the action mode open, so the
     * selection is still there for the new category. The remove button moves the notes to category
     * 0.
     */
    private void showCategoryDialog() {
        if (getActivity() == null) return;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        builder.setTitle(getString(R.string.dg_choose_category_title));
        String[] listItems = new String[mCategoryEntities.size()];
        for (int i = 0; i < mCategoryEntities.size(); i++) {
            listItems[i] = mCategoryEntities.get(i).getTitle();
        }

        builder.setItems(listItems, (dialogInterface, position) -> {
            moveNoteListToCategory(mCategoryEntities.get(position).getId());
            actionMode.finish();
        });
        builder.setPositiveButton(getString(R.string.add_category),
                (dialog, which) -> showCreateCategoryDialog());
        builder.setNegativeButton(getString(R.string.dg_btn_remove_category),
                (dialog, which) -> {
                    moveNoteListToCategory(0);
                    actionMode.finish();
                });
        builder.show();
    }

    /**
     * Only an exactly empty title is rejected, with a toast, leaving the notes and the action mode
     * unchanged; a title of spaces is accepted.
     */
    private void showCreateCategoryDialog() {
        if (getContext() == null) return;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
        builder.setTitle(getString(R.string.dg_add_category_title));
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.dg_edit_text, null);

        builder.setView(dialogView);
        builder.setPositiveButton(getResources().getString(android.R.string.ok),
                (dialog, which) -> {
                    EditText editText = dialogView.findViewById(R.id.editText);
                    String categoryTitle = editText.getText().toString();

                    if (categoryTitle.equalsIgnoreCase("")) {
                        Toast.makeText(getContext(), getString(R.string.no_title_warning_msg), Toast.LENGTH_SHORT).show();
                    } else {
                        // insertCategory returns a long id, cast to int so the new category can be
                        // assigned to the selected notes at once.
                        int newCategoryId = (int) mCategoryViewModel.insertCategory(new CategoryEntity(categoryTitle));
                        moveNoteListToCategory(newCategoryId);
                        actionMode.finish();
                    }
                });
        builder.setNegativeButton(getResources().getString(android.R.string.cancel), (dialog, which) -> dialog.cancel());
        builder.show();
    }

    /**
     * Lets the user pick a folder; the chosen tree Uri comes back to onActivityResult under
     * REQUEST_CODE_CREATE_FILE_TO_EXPORT and is passed to exportToFile.
     */
    private void showCreateFileActivity() {
        Intent createTextFileIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(createTextFileIntent, REQUEST_CODE_CREATE_FILE_TO_EXPORT);
    }


    private void showDeleteForeverDialog() {
        if (getActivity() == null) return;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        builder.setTitle(getString(R.string.dg_delete_title))
                .setMessage(getString(R.string.dg_delete_notes_permanently_msg))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    // The order matters: deleting first reads the selection, which finishing the
                    // mode would clear.
                    deleteNoteListForever();
                    actionMode.finish();
                })
                .setNegativeButton(android.R.string.no, null).show();
    }

    /**
     * The chosen sort type is held in defaultSortTypeTemp until a button is pressed. The two
     * buttons choose the order: descending stores 1, ascending stores 0. Both save the settings
     * and observe a fresh query in place of the one observed before.
     */
    private void showSortDialog() {
        if (getActivity() == null) return;
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        builder.setTitle(getString(R.string.menu_sort_note));
        final String[] listItems = new String[]{
                getString(R.string.dg_sort_by_modified_date),
                getString(R.string.dg_sort_by_created_date),
                getString(R.string.dg_sort_by_title),
                getString(R.string.dg_sort_by_color)};
        // The saved sort type preselects the matching choice, so pressing a button without picking
        // keeps it.
        defaultSortTypeTemp = Preferences.getInstance().getNoteSortType(getActivity());
        // pos runs from 0 to 3 in listItems order: modified date, created date, title, color.
        builder.setSingleChoiceItems(listItems, defaultSortTypeTemp,
                (dialog, pos) -> defaultSortTypeTemp = pos);
        builder.setNegativeButton(getString(R.string.dg_order_by_descending),
                (dialog, which) -> {
                    // The settings are saved before any query is replaced. Only the all-notes and
                    // category lists observe a new query, because their queries are the ones that
                    // take sort arguments.
                    Preferences.getInstance().setNoteSortType(getActivity(), defaultSortTypeTemp);
                    Preferences.getInstance().setOrderBy(getActivity(), 1);
                    if (navigationType.equalsIgnoreCase("navigation_all_notes")) {
                        if (getActivity() != null)
                            observeNotes(mViewModel.getAllNotes(defaultSortTypeTemp, 1));
                    } else if (navigationType.equalsIgnoreCase("navigation_category")) {
                        if (getActivity() != null)
                            observeNotes(mViewModel.getAllNotesFromCategory(categoryId, defaultSortTypeTemp, 1));
                    }
                });

        builder.setPositiveButton(getString(R.string.dg_order_by_ascending),
                (dialog, which) -> {
                    Preferences.getInstance().setNoteSortType(getActivity(), defaultSortTypeTemp);
                    Preferences.getInstance().setOrderBy(getActivity(), 0);
                    if (navigationType.equalsIgnoreCase("navigation_all_notes")) {
                        if (getActivity() != null)
                            observeNotes(mViewModel.getAllNotes(defaultSortTypeTemp, 0));
                    } else if (navigationType.equalsIgnoreCase("navigation_category")) {
                        if (getActivity() != null)
                            observeNotes(mViewModel.getAllNotesFromCategory(categoryId, defaultSortTypeTemp, 0));
                    }
                });
        builder.show();
    }

    /**
     * Asks for free-form recognition in the device's default locale, with a prompt text; a device
     * with nothing to handle the intent gets a toast instead.
     */
    private void startSpeechToTextIntent() {
        Intent intentGoogleSpeech = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intentGoogleSpeech.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intentGoogleSpeech.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intentGoogleSpeech.putExtra(RecognizerIntent.EXTRA_PROMPT, getString(R.string.need_to_speak));
        try {
            startActivityForResult(intentGoogleSpeech, REQUEST_CODE_SPEECH);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getActivity(),getString(R.string.device_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * When the last selected note is deselected the mode finishes, which clears the selection;
     * otherwise the title shows the count, such as "3", and the menu is refreshed.
     */
    private void toggleSelection(int position) {
        mAdapter.toggleSelection(position);
        int count = mAdapter.getSelectedItemCount();

        if (count == 0) {
            actionMode.finish();
        } else {
            actionMode.setTitle(String.valueOf(count));
            actionMode.invalidate();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The first recognized phrase is shown for confirmation. OK opens a new text note with the
        // phrase under "note_content_key", and Retry starts recognition again.
        if (requestCode == REQUEST_CODE_SPEECH) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> result = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                String speechText = result.get(0);
                if (getActivity() == null) return;
                MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
                builder.setTitle(getString(R.string.text_recognized))
                        .setMessage(speechText)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            Intent textNoteIntent = NavigationUtils
                                    .createNavigationAddNoteIntent(getActivity(), categoryId, 1);
                            textNoteIntent.putExtra("note_content_key", speechText);
                            startActivity(textNoteIntent);
                        })
                        .setNegativeButton(getString(R.string.retry), (dialog, which) -> {
                            startSpeechToTextIntent();
                            dialog.dismiss();
                        }).show();
            }
        } else if (requestCode == REQUEST_CODE_CREATE_FILE_TO_EXPORT) {

            // A cancelled picker, or a result without data, exports nothing and leaves the action
            // mode open.
            if (resultCode == Activity.RESULT_OK) {
                if (data == null) {
                    return;
                }
                exportToFile(data.getData());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The trash gets its own menu with no view-type item; the other lists share the main menu,
        // and the checklist and starred lists hide its sort item.
        if (navigationType.equalsIgnoreCase("navigation_trash")) {
            inflater.inflate(R.menu.menu_trash, menu);
        } else {
            inflater.inflate(R.menu.menu_main, menu);
            menuItemViewType = menu.findItem(R.id.action_view);
            if (getActivity() != null)
                setViewMenuIcon(Preferences.getInstance().loadViewType(getActivity()));
            if (navigationType.equalsIgnoreCase("navigation_checklist")) {
                menu.findItem(R.id.action_sort).setVisible(false);
            }
            if(navigationType.equals("navigation_star_notes")){
                menu.findItem(R.id.action_sort).setVisible(false);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The arguments are read after initView and before onViewCreated, whose toolbar and query
        // code compare navigationType.
        View view = inflater.inflate(R.layout.fragment_note, container, false);
        initView(view);
        if (getArguments() != null) {
            navigationType = getArguments().getString("navigation_type");
            if (navigationType != null) {
                // The trash hides both add buttons; only a category list reads the category id and
                // name from the arguments.
                if (navigationType.equalsIgnoreCase("navigation_trash")) {
                    fabText.setVisibility(View.GONE);
                    fabChecklist.setVisibility(View.GONE);
                } else if (navigationType.equalsIgnoreCase("navigation_category")) {
                    categoryId = getArguments().getInt("category_id_key");
                    categoryName = getArguments().getString("category_name_key");
                }
            }
        } else {
            navigationType = "navigation_all_notes";
        }


        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles the toolbar menu. action_delete_forever here empties the trash, unlike the
        // contextual item with the same id, which deletes only the selected notes.
        int id = item.getItemId();
        if (id == R.id.action_view) {
            changeViewType();
            return true;
        } else if (id == R.id.action_search) {
            Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
            startActivity(searchIntent);
            return true;
        } else if (id == R.id.action_sort) {
            showSortDialog();
            return true;
        } else if (id == R.id.action_delete_forever) {
            deleteAllNotesInTrash();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The layout manager is set before initViewModel, whose observer attaches the adapter on
        // the first delivery of notes.
        initToolbar();
        if (getActivity() != null)
            setRecyclerViewType(Preferences.getInstance().loadViewType(getActivity()));
        initFloatingButton();
        initViewModel();
    }

    /**
     * The drawer toggle tied to this view's toolbar goes with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (actionBarDrawerToggle != null && getActivity() != null) {
            ((DrawerLayout) getActivity().findViewById(R.id.drawer_layout)).removeDrawerListener(actionBarDrawerToggle);
        }
    }

    /**
     * Fills the contextual menu for the current list, turns its items into bulk actions on the
     * selected notes, and resets the selection when the mode ends.
     */
    private class ActionModeCallback implements ActionMode.Callback {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            if (navigationType.equalsIgnoreCase("navigation_trash")) {
                // The trash gets its own contextual menu; every other list uses the main edit
                // menu.
                mode.getMenuInflater().inflate(R.menu.menu_trash_edit, menu);
            } else {
                mode.getMenuInflater().inflate(R.menu.menu_main_edit, menu);
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false tells the action mode that nothing in the menu changed when
            // invalidate is called.
            return false;
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Trash and restore finish the mode at once. Category, export and delete-forever leave
            // it open until their dialog or picker is done, so the selection survives while the
            // user chooses.
            int id = item.getItemId();
            if (id == R.id.action_delete) {
                moveNoteListToTrash();
                mode.finish();
                return true;
            } else if (id == R.id.action_category) {
                showCategoryDialog();
                return true;
            } else if (id == R.id.action_export) {
                showCreateFileActivity();
                return true;
            } else if (id == R.id.action_delete_forever) {
                showDeleteForeverDialog();
                return true;
            } else if (id == R.id.action_restore) {
                restoreNoteList();
                mode.finish();
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears every selection and drops the reference, so the next long click opens a fresh
            // mode.
            mAdapter.clearSelections();
            actionMode = null;
        }
    }
}
