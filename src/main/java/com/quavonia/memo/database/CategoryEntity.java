/*
 * A category row with a generated id and a title; notes point at it through their categoryId.
 */
package com.quavonia.memo.database;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "category")
public class CategoryEntity {
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String title;

    public CategoryEntity() {
    }

    /**
     * Ignored by Room, which builds rows through the empty constructor; the id stays 0 until
     * insertion assigns one.
     */
    @Ignore
    public CategoryEntity(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
