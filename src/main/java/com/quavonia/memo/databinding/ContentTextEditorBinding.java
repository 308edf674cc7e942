/*
 * Binds the plain text note editor: a title and a content field inside a NestedScrollView root.
 * inflate creates the view tree, and bind requires both fields, throwing with the name of the
 * first missing one.
 */
package com.quavonia.memo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quavonia.memo.R;

public final class ContentTextEditorBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Declared before editNoteTitle and also looked up first in bind.
   */
  @NonNull
  public final EditText editNoteContent;

  @NonNull
  public final EditText editNoteTitle;

  private ContentTextEditorBinding(@NonNull NestedScrollView rootView,
      @NonNull EditText editNoteContent, @NonNull EditText editNoteTitle) {
    this.rootView = rootView;
    this.editNoteContent = editNoteContent;
    this.editNoteTitle = editNoteTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentTextEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true needs a non-null parent, because addView is called on it directly.
   */
  @NonNull
  public static ContentTextEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so the result is the scroll view and not parent.
    View root = inflater.inflate(R.layout.content_text_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentTextEditorBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    // Content is checked before title. If both are missing, the error names editNoteContent.
    missingId: {
      id = R.id.editNoteContent;
      EditText editNoteContent = ViewBindings.findChildViewById(rootView, id);
      if (editNoteContent == null) {
        break missingId;
      }

      id = R.id.editNoteTitle;
      EditText editNoteTitle = ViewBindings.findChildViewById(rootView, id);
      if (editNoteTitle == null) {
        break missingId;
      }

      // A root that is not a NestedScrollView throws ClassCastException here instead of the
      // missing-view error.
      return new ContentTextEditorBinding((NestedScrollView) rootView, editNoteContent,
          editNoteTitle);
    }
    // Only reached after a break, so id holds the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
