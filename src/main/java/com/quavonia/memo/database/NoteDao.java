/*
 * Room queries over the note table. Writes replace by id. Most lists and counts come back as
 * LiveData, while plain-list and single-row reads serve callers that need a value at once. Text
 * and checklist notes share the table and are told apart by type.
 */
package com.quavonia.memo.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Every list but the trash leaves trashed notes out; each count counts the rows of its list.
 */
@Dao
public interface NoteDao {
    /** Replaces the row with the same id, so an edited note is saved in place. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertNote(NoteEntity note);

    /**
     * Each note whose id already exists overwrites that row, so inserting a list that shares ids
     * with stored notes updates those rows rather than failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<NoteEntity> notes);

    @Delete
    void deleteNote(NoteEntity note);

    @Delete
    void deleteNotes(List<NoteEntity> notes);

    @Query("DELETE FROM note")
    void deleteAll();

    @Query("DELETE FROM note WHERE trash = 1")
    void deleteAllInTrash();

    /**
     * Returns null when no row has the id.
     */
    @Query("SELECT * FROM note WHERE id = :id")
    NoteEntity getNoteById(int id);

    @Query("SELECT * FROM note WHERE id = :id")
    LiveData<NoteEntity> getLiveNoteById(int id);

    @Query("SELECT * FROM note")
    List<NoteEntity> getAllNotesInDb();

    /** sort: 0 modified date, 1 created date, 2 title, 3 colour; order: 0 ascending, 1 descending. */
    String ORDER_BY = " ORDER BY CASE WHEN :order = 0 THEN CASE :sort WHEN 0 THEN modifiedDate WHEN 1 THEN createdDate"
            + " WHEN 2 THEN lower(title) WHEN 3 THEN colorId END END ASC,"
            + " CASE WHEN :order = 1 THEN CASE :sort WHEN 0 THEN modifiedDate WHEN 1 THEN createdDate"
            + " WHEN 2 THEN lower(title) WHEN 3 THEN colorId END END DESC";

    /**
     * Two keys let one query serve both directions, because the inactive key is NULL for every
     * row. For order 1 and sort 2, the ASC key is NULL and rows run by lower(title) descending. A
     * sort outside 0 to 3 leaves both keys NULL, so no order is imposed.
     */
    @Query("SELECT * FROM note WHERE trash = 0" + ORDER_BY)
    LiveData<List<NoteEntity>> getAllNotes(int sort, int order);

    @Query("SELECT * FROM note WHERE trash = 0 AND categoryId = :categoryId" + ORDER_BY)
    LiveData<List<NoteEntity>> getNotesFromCategory(int categoryId, int sort, int order);

    @Query("SELECT * FROM note WHERE trash = 1 ORDER BY modifiedDate DESC")
    LiveData<List<NoteEntity>> getNotesInTrash();

    @Query("SELECT * FROM note WHERE trash = 0 AND type = 2 ORDER BY modifiedDate DESC")
    LiveData<List<NoteEntity>> getChecklistNotes();

    @Query("SELECT * FROM note WHERE trash = 0 AND star = 1 ORDER BY modifiedDate DESC")
    LiveData<List<NoteEntity>> getStarNotes();

    /**
     * The pattern is matched as given, so the caller supplies the wildcards, such as "%milk%" for
     * a word anywhere in the title or content.
     */
    @Query("SELECT * FROM note WHERE trash = 0 AND (title LIKE :pattern OR content LIKE :pattern) ORDER BY modifiedDate DESC")
    LiveData<List<NoteEntity>> findNote(String pattern);

    /**
     * Being LiveData, each count is run again whenever the note table changes.
     */
    @Query("SELECT COUNT(*) FROM note WHERE trash = 0")
    LiveData<Integer> count();

    @Query("SELECT COUNT(*) FROM note WHERE trash = 0 AND categoryId = :categoryId")
    LiveData<Integer> countFromCategory(int categoryId);

    @Query("SELECT COUNT(*) FROM note WHERE trash = 1")
    LiveData<Integer> countFromTrash();

    @Query("SELECT COUNT(*) FROM note WHERE trash = 0 AND star = 1")
    LiveData<Integer> countFromStar();

    @Query("SELECT COUNT(*) FROM note WHERE trash = 0 AND type = 2")
    LiveData<Integer> countFromChecklist();
}
