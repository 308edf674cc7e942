/*
 * Shows a note's created and modified times in a dialog, each after its label and formatted as a
 * medium date with a short time in the default locale; the only button is OK, which has no
 * listener and just dismisses the dialog.
 */
package com.quavonia.memo.utilities;

import android.content.Context;
import android.view.LayoutInflater;

import com.quavonia.memo.R;
import com.quavonia.memo.database.NoteEntity;
import com.quavonia.memo.databinding.DgDetailsBinding;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.text.DateFormat;

public class DialogUtils {

    public static void showNoteDetailDialog(Context context, NoteEntity note) {
        // Inflated without a parent, then handed to the dialog as its view.
        DgDetailsBinding binding = DgDetailsBinding.inflate(LayoutInflater.from(context));
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        binding.textCreatedDate.setText(context.getString(R.string.dg_details_created) + ": " + format.format(note.getCreatedDate()));
        binding.textModifiedDate.setText(context.getString(R.string.dg_details_modified) + ": " + format.format(note.getModifiedDate()));
        new MaterialAlertDialogBuilder(context)
                .setTitle(R.string.menu_details)
                .setView(binding.getRoot())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
