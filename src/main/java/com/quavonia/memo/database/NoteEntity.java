/*
 * The note row that Room maps to the note table; every field is persisted, and the dates go
 * through the database's DateConverter.
 */
package com.quavonia.memo.database;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * A note. type is 1 for a text note and 2 for a checklist (its content is then JSON); categoryId 0
 * means uncategorised; colorId is 0 to 15.
 */
@Entity(tableName = "note")
public class NoteEntity {
    /**
     * 0 before insertion; SQLite's generated ids start at 1, so 0 never names a stored note.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private String title;
    private String content;
    /**
     * NoteDao's checklist list and checklist count select type 2.
     */
    private int type;
    private int categoryId;
    /**
     * Used directly as an index into ColorHelper's 16 colours, so a value outside 0 to 15 fails
     * there.
     */
    private int colorId;
    private Date createdDate;
    private Date modifiedDate;
    /**
     * Booleans are stored as 0 or 1, which is what the queries compare star and trash against.
     */
    private boolean star;
    /**
     * Trashing is only a flag, so restoring a note clears it; deleteAllInTrash removes the rows
     * for good.
     */
    private boolean trash;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getColorId() {
        return colorId;
    }

    public void setColorId(int colorId) {
        this.colorId = colorId;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public boolean getStar() {
        return star;
    }

    public void setStar(boolean star) {
        this.star = star;
    }

    public boolean getTrash() {
        return trash;
    }

    public void setTrash(boolean trash) {
        this.trash = trash;
    }
}
