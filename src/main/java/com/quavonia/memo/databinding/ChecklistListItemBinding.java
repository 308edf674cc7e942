/*
 * Binds a checklist row: a checkbox, delete and drag icons, and an editable title under a
 * LinearLayout root. inflate builds the row from its layout and hands it to bind. bind looks up
 * the four children in a fixed order and either returns a complete binding or throws naming the
 * first child it could not find.
 */
package com.quavonia.memo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quavonia.memo.R;

public final class ChecklistListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ImageView imgDelete;

  @NonNull
  public final ImageView imgDrag;

  /**
   * Typed as EditText, so the row's title text can be changed in place through this field.
   */
  @NonNull
  public final EditText textCheckboxTitle;

  private ChecklistListItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkbox,
      @NonNull ImageView imgDelete, @NonNull ImageView imgDrag,
      @NonNull EditText textCheckboxTitle) {
    this.rootView = rootView;
    this.checkbox = checkbox;
    this.imgDelete = imgDelete;
    this.imgDrag = imgDrag;
    this.textCheckboxTitle = textCheckboxTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChecklistListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Adding to parent happens only when asked, and then parent must be non-null or addView throws.
   */
  @NonNull
  public static ChecklistListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the row itself, which bind expects as its
    // root.
    View root = inflater.inflate(R.layout.checklist_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChecklistListItemBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    // Lookup order is checkbox, imgDelete, imgDrag, textCheckboxTitle. If several are missing, the
    // earliest in that order is named.
    missingId: {
      id = R.id.checkbox;
      // The lookup result is assigned to CheckBox, so a view with this id but another type throws
      // ClassCastException instead of the missing-view error.
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.imgDelete;
      ImageView imgDelete = ViewBindings.findChildViewById(rootView, id);
      if (imgDelete == null) {
        break missingId;
      }

      id = R.id.imgDrag;
      ImageView imgDrag = ViewBindings.findChildViewById(rootView, id);
      if (imgDrag == null) {
        break missingId;
      }

      id = R.id.textCheckboxTitle;
      EditText textCheckboxTitle = ViewBindings.findChildViewById(rootView, id);
      if (textCheckboxTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all four lookups
      // succeed.
      return new ChecklistListItemBinding((LinearLayout) rootView, checkbox, imgDelete, imgDrag,
          textCheckboxTitle);
    }
    // Converts the failing id back to its resource name so the message shows which entry the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
