/*
 * Binds the add bottom sheet layout to typed fields: three option rows plus the root row
 * container. Either inflate overload builds the view tree and passes it to bind. bind checks each
 * required child and throws with the name of the first one absent, so a returned binding holds
 * non-null views.
 */
package com.quavonia.memo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quavonia.memo.R;

public final class BottomSheetAddBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnChecklist;

  @NonNull
  public final LinearLayout btnSpeech;

  @NonNull
  public final LinearLayout btnTextNote;

  /**
   * Holds the same object as the root, because bind stores the cast rootView in this field as
   * well.
   */
  @NonNull
  public final LinearLayout llFloatingButton;

  private BottomSheetAddBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnChecklist,
      @NonNull LinearLayout btnSpeech, @NonNull LinearLayout btnTextNote,
      @NonNull LinearLayout llFloatingButton) {
    this.rootView = rootView;
    this.btnChecklist = btnChecklist;
    this.btnSpeech = btnSpeech;
    this.btnTextNote = btnTextNote;
    this.llFloatingButton = llFloatingButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetAddBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; passing true with a null parent fails at
   * the addView call.
   */
  @NonNull
  public static BottomSheetAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed but never attached here, so the inflater can size the root from parent's
    // layout params. Attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.bottom_sheet_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetAddBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    // Checks run in field order, and the first null lookup leaves the block with id still set to
    // that view.
    missingId: {
      id = R.id.btnChecklist;
      LinearLayout btnChecklist = ViewBindings.findChildViewById(rootView, id);
      if (btnChecklist == null) {
        break missingId;
      }

      id = R.id.btnSpeech;
      LinearLayout btnSpeech = ViewBindings.findChildViewById(rootView, id);
      if (btnSpeech == null) {
        break missingId;
      }

      id = R.id.btnTextNote;
      LinearLayout btnTextNote = ViewBindings.findChildViewById(rootView, id);
      if (btnTextNote == null) {
        break missingId;
      }

      // No lookup is needed because this row is the root itself; bind returns a binding in which
      // llFloatingButton and getRoot() are the same view.
      LinearLayout llFloatingButton = (LinearLayout) rootView;

      // A root that is not a LinearLayout fails here with ClassCastException, not with the
      // missing-view error below.
      return new BottomSheetAddBinding((LinearLayout) rootView, btnChecklist, btnSpeech, btnTextNote,
          llFloatingButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
