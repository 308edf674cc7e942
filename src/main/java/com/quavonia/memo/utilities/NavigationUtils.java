/*
 * Builds the intents that open the editor. The add intent carries new_note_key set to true, the
 * category and the note type; the view intent carries the note's id, type and trash flag. The two
 * navigate methods only start these intents from an activity. The key strings must match the ones
 * the editor reads, or it opens with defaults.
 */
package com.quavonia.memo.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavonia.memo.activities.EditorActivity;
import com.quavonia.memo.database.NoteEntity;

/**
 * Intents that open the editor, with the extras that EditorActivity reads.
 */
public class NavigationUtils {

    public static Intent createNavigationAddNoteIntent(Context context, int categoryId, int type) {
        Intent intent = new Intent(context, EditorActivity.class);
        // Only the add intent sets new_note_key; the view intent leaves it out.
        intent.putExtra("new_note_key", true);
        intent.putExtra("category_id_key", categoryId);
        intent.putExtra("type_key", type);
        return intent;
    }

    public static Intent createNavigationViewNoteIntent(Context context, NoteEntity note) {
        Intent intent = new Intent(context, EditorActivity.class);
        intent.putExtra("note_id_key", note.getId());
        intent.putExtra("type_key", note.getType());
        // With the trash flag the editor opens a trashed note read-only, as EditorActivityTest
        // checks.
        intent.putExtra("trash_key", note.getTrash());
        return intent;
    }

    public static void navigationAddNote(Activity activity, int categoryId, int type) {
        activity.startActivity(createNavigationAddNoteIntent(activity, categoryId, type));
    }

    public static void navigationViewNote(Activity activity, NoteEntity note) {
        activity.startActivity(createNavigationViewNoteIntent(activity, note));
    }
}
