package com.quavonia.memo.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface CategoryDao {
    @Query("SELECT * FROM category ORDER BY id")
    LiveData<List<CategoryEntity>> getAllCategoriesLive();

    @Query("SELECT * FROM category ORDER BY id")
    List<CategoryEntity> getAllCategories();

    /** Replaces the row with the same id, so a renamed category is saved in place. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long insertCategory(CategoryEntity category);

    @Delete
    void deleteCategory(CategoryEntity category);

    @Query("DELETE FROM category")
    void deleteAll();
}
