/*
 * Passes the main screen's queries and writes through to the NoteDao, which it takes once from the
 * AppDatabase singleton and holds as its only state. The counts and note lists come back as the
 * DAO's LiveData. The write methods change rows without returning anything.
 */
package com.quavonia.memo.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.quavonia.memo.database.AppDatabase;
import com.quavonia.memo.database.NoteDao;
import com.quavonia.memo.database.NoteEntity;

import java.util.List;

/**
 * Note lists and drawer counters of the main screen. Trashed notes show only in the trash list.
 */
public class MainViewModel extends AndroidViewModel {
    private final NoteDao mNoteDao;

    public MainViewModel(@NonNull Application application) {
        super(application);
        mNoteDao = AppDatabase.getInstance(application).noteDao();
    }

    /**
     * Each counter is its own LiveData, one each for all notes, a category, trash, starred and
     * checklist notes.
     */
    public LiveData<Integer> getCount() {
        return mNoteDao.count();
    }

    public LiveData<Integer> getCountFromCategory(int categoryId) {
        return mNoteDao.countFromCategory(categoryId);
    }

    public LiveData<Integer> getCountFromTrash() {
        return mNoteDao.countFromTrash();
    }

    public LiveData<Integer> getCountFromStar() {
        return mNoteDao.countFromStar();
    }

    public LiveData<Integer> getCountFromChecklist() {
        return mNoteDao.countFromChecklist();
    }

    /**
     * sortType and orderBy pass to the DAO unchanged; their meaning is decided there.
     */
    public LiveData<List<NoteEntity>> getAllNotes(int sortType, int orderBy) {
        return mNoteDao.getAllNotes(sortType, orderBy);
    }

    public LiveData<List<NoteEntity>> getAllNotesFromCategory(int categoryId, int sortType, int orderBy) {
        return mNoteDao.getNotesFromCategory(categoryId, sortType, orderBy);
    }

    /**
     * Unlike the sorted lists, the trash, checklist and star lists take no sort arguments.
     */
    public LiveData<List<NoteEntity>> getAllNotesFromTrash() {
        return mNoteDao.getNotesInTrash();
    }

    public LiveData<List<NoteEntity>> getAllChecklistNotes() {
        return mNoteDao.getChecklistNotes();
    }

    public LiveData<List<NoteEntity>> getAllStarNotes() {
        return mNoteDao.getStarNotes();
    }

    /**
     * Also serves as an update: AppTest.trash inserts a note that already has its id and the
     * existing row changes, so a note with a known id replaces its row.
     */
    public void insertNote(NoteEntity note) {
        mNoteDao.insertNote(note);
    }

    public void insertAll(List<NoteEntity> notes) {
        mNoteDao.insertAll(notes);
    }

    public void deleteNoteList(List<NoteEntity> notes) {
        mNoteDao.deleteNotes(notes);
    }

    /**
     * Clears the whole trash in one call, while deleteNoteList removes only the notes it is given.
     */
    public void deleteAllNotesInTrash() {
        mNoteDao.deleteAllInTrash();
    }
}
