package com.quavonia.memo.models;

/**
 * One checklist row; a checklist note stores a JSON array of these.
 */
public class ChecklistContent {
    private boolean checked;
    private String content;

    public ChecklistContent(String content, boolean checked) {
        this.content = content;
        this.checked = checked;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
