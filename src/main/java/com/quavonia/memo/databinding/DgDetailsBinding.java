/*
 * Binds the details dialog layout, exposing its created and modified date text views under a
 * LinearLayout root. inflate builds the layout and bind requires both views, throwing with the
 * name of the first one absent.
 */
package com.quavonia.memo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quavonia.memo.R;

public final class DgDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textCreatedDate;

  @NonNull
  public final TextView textModifiedDate;

  private DgDetailsBinding(@NonNull LinearLayout rootView, @NonNull TextView textCreatedDate,
      @NonNull TextView textModifiedDate) {
    this.rootView = rootView;
    this.textCreatedDate = textCreatedDate;
    this.textModifiedDate = textModifiedDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DgDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null or addView throws.
   */
  @NonNull
  public static DgDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached, so bind receives the dialog's own LinearLayout root.
    View root = inflater.inflate(R.layout.dg_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DgDetailsBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    // textCreatedDate is checked first. If both are missing, the error names it, not
    // textModifiedDate.
    missingId: {
      id = R.id.textCreatedDate;
      TextView textCreatedDate = ViewBindings.findChildViewById(rootView, id);
      if (textCreatedDate == null) {
        break missingId;
      }

      id = R.id.textModifiedDate;
      TextView textModifiedDate = ViewBindings.findChildViewById(rootView, id);
      if (textModifiedDate == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after both lookups
      // succeed.
      return new DgDetailsBinding((LinearLayout) rootView, textCreatedDate, textModifiedDate);
    }
    // Turns the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
