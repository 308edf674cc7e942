package com.quavonia.memo.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavonia.memo.R;
import com.quavonia.memo.adapter.NotesAdapter;
import com.quavonia.memo.database.NoteEntity;
import com.quavonia.memo.preferences.AppWidgetOnePreferences;
import com.quavonia.memo.viewmodel.MainViewModel;

import java.util.List;

public class AppWidgetOneConfigureActivity extends AppCompatActivity {
    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private RecyclerView mRecyclerView;
    private static final String TAG = "AppWidgetOneConAct";

    private void initViewModel(){
        Observer<List<NoteEntity>> observer = notes -> {
            NotesAdapter adapter = new NotesAdapter(notes, AppWidgetOneConfigureActivity.this);
            mRecyclerView.setAdapter(adapter);
            adapter.setOnClickListener(new NotesAdapter.OnClickListener() {
                @Override
                public void onItemClick(View view, NoteEntity note, int pos, String searchText) {
                    Context context = AppWidgetOneConfigureActivity.this;

                    // Store the selected note id for this widget. The id must be saved before
                    // updateAppWidget, because that call reads the note id back from preferences.
                    AppWidgetOnePreferences.getInstance().saveIdPref(context, mAppWidgetId, note.getId());

                    // It is the responsibility of the configuration activity to update the app widget
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    AppWidgetOne.updateAppWidget(context, appWidgetManager, mAppWidgetId);

                    // Make sure we pass back the original appWidgetId
                    Intent resultValue = new Intent();
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                    // RESULT_OK must carry the same widget id the host passed in, or the host
                    // treats placement as failed.
                    setResult(RESULT_OK, resultValue);
                    finish();
                }

                @Override
                public void onItemLongClick(View view, NoteEntity note, int pos) {

                }
            });
        };
        MainViewModel viewModel = new ViewModelProvider(this).get(MainViewModel.class);
        // The list is filtered by the arguments 0 and 1 as given; the adapter is rebuilt every
        // time the observed list changes.
        viewModel.getAllNotes(0,1).observe(this,observer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.app_widget_one_configure);
        mRecyclerView = findViewById(R.id.recycler_view);

        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            Log.d(TAG,"Widget Id: " + mAppWidgetId);
        }

        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        initViewModel();
    }
}
