/*
 * Runs note searches for the search screen. It holds no DAO field and fetches the note DAO from
 * the AppDatabase singleton on each call, so each new pattern gives a new LiveData to observe.
 */
package com.quavonia.memo.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.quavonia.memo.database.AppDatabase;
import com.quavonia.memo.database.NoteEntity;

import java.util.List;

public class SearchViewModel extends AndroidViewModel {

    public SearchViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Notes outside the trash whose title or content matches the LIKE pattern.
     */
    public LiveData<List<NoteEntity>> findNote(String pattern) {
        return AppDatabase.getInstance(getApplication()).noteDao().findNote(pattern);
    }
}
