/*
 * Binds the checklist editor content, which scrolls inside a NestedScrollView. It holds a title
 * field, an add-item row, a mask row and a RecyclerView for the items. inflate builds the tree and
 * bind checks the four children in turn. It returns a binding only if all four are present and
 * otherwise throws with the first missing id's name.
 */
package com.quavonia.memo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quavonia.memo.R;

public final class ContentChecklistEditorBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final EditText editNoteTitle;

  @NonNull
  public final LinearLayout llAddItem;

  /**
   * Bound from resource id ll_mask, so the layout uses the snake-case name while the field is
   * camel-case.
   */
  @NonNull
  public final LinearLayout llMask;

  /**
   * Bound from resource id recycler_view; search the layout for that name, not for recyclerView.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private ContentChecklistEditorBinding(@NonNull NestedScrollView rootView,
      @NonNull EditText editNoteTitle, @NonNull LinearLayout llAddItem,
      @NonNull LinearLayout llMask, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.editNoteTitle = editNoteTitle;
    this.llAddItem = llAddItem;
    this.llMask = llMask;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentChecklistEditorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only with attachToParent false; otherwise addView throws.
   */
  @NonNull
  public static ContentChecklistEditorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so root is always the scroll view itself, which bind casts.
    View root = inflater.inflate(R.layout.content_checklist_editor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentChecklistEditorBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    // Lookup order is editNoteTitle, llAddItem, ll_mask, recycler_view. The first null one ends
    // the search, and later ones are not checked.
    missingId: {
      id = R.id.editNoteTitle;
      EditText editNoteTitle = ViewBindings.findChildViewById(rootView, id);
      if (editNoteTitle == null) {
        break missingId;
      }

      id = R.id.llAddItem;
      LinearLayout llAddItem = ViewBindings.findChildViewById(rootView, id);
      if (llAddItem == null) {
        break missingId;
      }

      id = R.id.ll_mask;
      LinearLayout llMask = ViewBindings.findChildViewById(rootView, id);
      if (llMask == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // A root that is not a NestedScrollView throws ClassCastException here, only after every
      // lookup has succeeded.
      return new ContentChecklistEditorBinding((NestedScrollView) rootView, editNoteTitle, llAddItem,
          llMask, recyclerView);
    }
    // The name comes from the resource table, so a missing ll_mask is reported under that
    // snake-case name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
