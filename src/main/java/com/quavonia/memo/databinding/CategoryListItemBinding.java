/*
 * Wraps a category list row whose root is a ripple layout, giving typed access to its menu icon
 * and title text. inflate builds the row, and bind checks both children and throws with the name
 * of the first missing one.
 */
package com.quavonia.memo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quavonia.memo.R;
import com.balysv.materialripple.MaterialRippleLayout;

public final class CategoryListItemBinding implements ViewBinding {
  @NonNull
  private final MaterialRippleLayout rootView;

  @NonNull
  public final ImageView imgMenu;

  /**
   * The same object as rootView; bind stores the cast root in both fields.
   */
  @NonNull
  public final MaterialRippleLayout mainView;

  @NonNull
  public final TextView textTitle;

  private CategoryListItemBinding(@NonNull MaterialRippleLayout rootView,
      @NonNull ImageView imgMenu, @NonNull MaterialRippleLayout mainView,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.imgMenu = imgMenu;
    this.mainView = mainView;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public MaterialRippleLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent fails at addView.
   */
  @NonNull
  public static CategoryListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only, since attachment is done separately below.
    View root = inflater.inflate(R.layout.category_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryListItemBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.imgMenu;
      ImageView imgMenu = ViewBindings.findChildViewById(rootView, id);
      if (imgMenu == null) {
        break missingId;
      }

      // This cast sits between the two lookups. A root of another type throws ClassCastException
      // once imgMenu is found, but before textTitle is checked.
      MaterialRippleLayout mainView = (MaterialRippleLayout) rootView;

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      return new CategoryListItemBinding((MaterialRippleLayout) rootView, imgMenu, mainView,
          textTitle);
    }
    // id is the last one assigned. With imgMenu present, a failure here names textTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
