/*
 * Gives the category screens a live list of all categories, an insert that returns the new id, and
 * a delete. All three pass straight to the CategoryDao, taken once from the AppDatabase singleton;
 * the view model keeps no other state.
 */
package com.quavonia.memo.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.quavonia.memo.database.AppDatabase;
import com.quavonia.memo.database.CategoryDao;
import com.quavonia.memo.database.CategoryEntity;

import java.util.List;

public class CategoryViewModel extends AndroidViewModel {
    private final CategoryDao mCategoryDao;

    public CategoryViewModel(@NonNull Application application) {
        super(application);
        // The DAO is fetched once here and used by every method.
        mCategoryDao = AppDatabase.getInstance(application).categoryDao();
    }

    public LiveData<List<CategoryEntity>> getAllCategories() {
        return mCategoryDao.getAllCategoriesLive();
    }

    /**
     * Returns the row id, which is the new category's id.
     */
    public long insertCategory(CategoryEntity category) {
        return mCategoryDao.insertCategory(category);
    }

    public void deleteCategory(CategoryEntity category) {
        mCategoryDao.deleteCategory(category);
    }
}
