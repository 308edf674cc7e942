package com.quavonia.memo.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quavonia.memo.database.AppDatabase;
import com.quavonia.memo.database.NoteDao;
import com.quavonia.memo.database.NoteEntity;

import java.util.Date;

/**
 * The note open in the editor. mLiveNote is fed by each loadData; once a note is loaded, saving
 * updates that same row (and the loaded entity) instead of inserting a new one.
 */
public class EditorViewModel extends AndroidViewModel {
    public final MutableLiveData<NoteEntity> mLiveNote = new MutableLiveData<>();
    private final NoteDao mNoteDao;

    public EditorViewModel(@NonNull Application application) {
        super(application);
        mNoteDao = AppDatabase.getInstance(application).noteDao();
    }

    public void loadData(int id) {
        mLiveNote.setValue(mNoteDao.getNoteById(id));
    }

    /**
     * Returns the row id of the saved note.
     */
    public long insertNote(String title, String content, int type, int categoryId, int colorId, Date createdDate, boolean star) {
        NoteEntity note = mLiveNote.getValue();
        if (note == null) {
            note = new NoteEntity();
        }
        note.setTitle(title);
        note.setContent(content);
        note.setType(type);
        note.setCategoryId(categoryId);
        note.setColorId(colorId);
        note.setCreatedDate(createdDate);
        note.setModifiedDate(new Date());
        note.setStar(star);
        return mNoteDao.insertNote(note);
    }

    public void moveToTrash() {
        setTrash(true);
    }

    public void restoreNote() {
        setTrash(false);
    }

    private void setTrash(boolean trash) {
        NoteEntity note = mLiveNote.getValue();
        if (note != null) {
            note.setTrash(trash);
            mNoteDao.insertNote(note);
        }
    }

    public void deleteNote() {
        NoteEntity note = mLiveNote.getValue();
        if (note != null) {
            mNoteDao.deleteNote(note);
        }
    }
}
