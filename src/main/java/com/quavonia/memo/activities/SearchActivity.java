/*
 * Shows the notes that match the text typed into a toolbar search field, and refreshes the results
 * on every keystroke. onCreate sets up the list and the search view model. onCreateOptionsMenu
 * connects the SearchView to onQueryTextChange, which hands each new text to getNotesFromDb. That
 * method detaches the previous query's LiveData, then either shows an empty list for blank input
 * or observes a new query built by wrapping the text in percent signs. initAdapter creates the
 * adapter on the first result, starts observing categories for it, and opens a tapped note along
 * with the current keyword.
 */
package com.quavonia.memo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavonia.memo.R;
import com.quavonia.memo.adapter.NotesAdapter;
import com.quavonia.memo.database.CategoryEntity;
import com.quavonia.memo.database.NoteEntity;
import com.quavonia.memo.helpers.ThemeHelper;
import com.quavonia.memo.utilities.NavigationUtils;
import com.quavonia.memo.viewmodel.CategoryViewModel;
import com.quavonia.memo.viewmodel.SearchViewModel;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {
    Toolbar toolbar;
    RecyclerView mRecyclerView;

    private NotesAdapter mAdapter;
    private SearchViewModel mViewModel;
    /**
     * Passed to the adapter through setCategory on each update, after being cleared and refilled
     * in place, so the same list object is handed over every time.
     */
    private List<CategoryEntity> mCategoryEntities = new ArrayList<>();
    /**
     * Kept so that the next keystroke can detach this query's observers before a new query is
     * subscribed.
     */
    private LiveData<List<NoteEntity>> mNotesLiveData;
    private final String TAG = getClass().getSimpleName();

    private void getNotesFromDb(String keyword) {
        // Only the latest keyword's query feeds the list
        if (mNotesLiveData != null) {
            mNotesLiveData.removeObservers(this);
        }
        // Blank input, such as after clearing the field, runs no query. The list is emptied, and
        // the adapter is created here if no search has run yet, so nothing from the detached query
        // stays on screen.
        if (keyword.equalsIgnoreCase("")) {
            List<NoteEntity> results = new ArrayList<>();
            if (mAdapter == null) {
                initAdapter(results);
            } else {
                mAdapter.setList(results, "");
            }
            return;
        }

        // Match the keyword anywhere in the note
        String query = "%" + keyword + "%";

        // The first non-null result creates the adapter. Every result replaces its list along with
        // the keyword it matched.
        Observer<List<NoteEntity>> observer = notes -> {
            if (notes != null) {
                if (mAdapter == null) {
                    initAdapter(notes);
                }
                mAdapter.setList(notes, keyword);
            } else {
                // A null emission leaves the list as it is currently shown.
                Log.d(TAG, "Note null");
            }
        };
        // Observed with this activity as lifecycle owner, so delivery stops once the activity is
        // destroyed, or once the next keyword is searched.
        mNotesLiveData = mViewModel.findNote(query);
        mNotesLiveData.observe(this, observer);
    }

    /**
     * Called at most once, from getNotesFromDb, because mAdapter is non-null afterwards; the
     * category observer is therefore registered only once.
     */
    private void initAdapter(List<NoteEntity> results) {
        mAdapter = new NotesAdapter(results, this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnClickListener(new NotesAdapter.OnClickListener() {
            @Override
            public void onItemClick(View view, NoteEntity noteEntity, int position, String query) {
                Intent intent = NavigationUtils.createNavigationViewNoteIntent(SearchActivity.this, noteEntity);
                // Forwards the keyword that the adapter reports for the tapped row to the note
                // screen under "search_text_key".
                intent.putExtra("search_text_key", query);
                startActivity(intent);
            }

            // A long press on a search result does nothing.
            @Override
            public void onItemLongClick(View view, NoteEntity noteEntity, int position) {

            }
        });
        // Refills the shared category list and redraws every row so that the rows reflect the
        // current categories.
        Observer<List<CategoryEntity>> observer = categories -> {
            mCategoryEntities.clear();
            mCategoryEntities.addAll(categories);
            mAdapter.setCategory(mCategoryEntities);
            mAdapter.notifyDataSetChanged();
        };
        new ViewModelProvider(this)
                .get(CategoryViewModel.class)
                .getAllCategories()
                .observe(this, observer);
        Log.d(TAG, "Load category");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ThemeHelper.setTheme(this);
        toolbar = findViewById(R.id.toolbar);
        mRecyclerView = findViewById(R.id.recycler_view);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // A single-column grid, so the results appear as one vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // getNotesFromDb needs this view model; the query listener that calls it is attached only
        // later, when the menu is created.
        mViewModel = new ViewModelProvider(this).get(SearchViewModel.class);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchMenu = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchMenu.getActionView();
        if (searchView != null) {
            // Lets the search field stretch across the whole toolbar width.
            searchView.setMaxWidth(Integer.MAX_VALUE);
            searchView.setOnQueryTextListener(this);
            // Opens the field straight away so the user can type without tapping the search icon
            // first.
            searchView.onActionViewExpanded();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        Log.d(TAG, "onQueryTextSubmit: " + s);
        // Submitting only logs, because results already update on each change; returning true
        // consumes the event.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        Log.d(TAG, "onQueryTextChange: " + s);
        // Every change, including clearing the field, starts a fresh search.
        getNotesFromDb(s);
        return true;
    }
}
