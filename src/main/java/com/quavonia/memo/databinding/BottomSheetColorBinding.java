/*
 * Binds the color picker bottom sheet to typed fields: sixteen plain View swatches (color1 to
 * color16) and sixteen ImageViews (imgColor1 to imgColor16), under a LinearLayout root. Both
 * inflate overloads funnel into bind. bind looks up all thirty-two children one by one and returns
 * a binding only when every one is found. The first missing id ends the search and becomes the
 * exception message. Fields, constructor parameters and lookups all follow the same lexical order,
 * 1, 10 to 16, then 2 to 9.
 */
package com.quavonia.memo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quavonia.memo.R;

public final class BottomSheetColorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * First of the sixteen plain View fields. They are typed only as View, so callers get nothing
   * more specific than View methods from them.
   */
  @NonNull
  public final View color1;

  @NonNull
  public final View color10;

  @NonNull
  public final View color11;

  @NonNull
  public final View color12;

  @NonNull
  public final View color13;

  @NonNull
  public final View color14;

  @NonNull
  public final View color15;

  @NonNull
  public final View color16;

  @NonNull
  public final View color2;

  @NonNull
  public final View color3;

  @NonNull
  public final View color4;

  @NonNull
  public final View color5;

  @NonNull
  public final View color6;

  @NonNull
  public final View color7;

  @NonNull
  public final View color8;

  @NonNull
  public final View color9;

  /**
   * First of the sixteen ImageView fields, declared after all the plain View fields in the same
   * lexical numbering.
   */
  @NonNull
  public final ImageView imgColor1;

  @NonNull
  public final ImageView imgColor10;

  @NonNull
  public final ImageView imgColor11;

  @NonNull
  public final ImageView imgColor12;

  @NonNull
  public final ImageView imgColor13;

  @NonNull
  public final ImageView imgColor14;

  @NonNull
  public final ImageView imgColor15;

  @NonNull
  public final ImageView imgColor16;

  @NonNull
  public final ImageView imgColor2;

  @NonNull
  public final ImageView imgColor3;

  @NonNull
  public final ImageView imgColor4;

  @NonNull
  public final ImageView imgColor5;

  @NonNull
  public final ImageView imgColor6;

  @NonNull
  public final ImageView imgColor7;

  @NonNull
  public final ImageView imgColor8;

  @NonNull
  public final ImageView imgColor9;

  /**
   * Takes the root, then the sixteen Views, then the sixteen ImageViews. Each group shares one
   * type, so swapping two arguments in the call from bind still compiles but stores views in the
   * wrong fields.
   */
  private BottomSheetColorBinding(@NonNull LinearLayout rootView, @NonNull View color1,
      @NonNull View color10, @NonNull View color11, @NonNull View color12, @NonNull View color13,
      @NonNull View color14, @NonNull View color15, @NonNull View color16, @NonNull View color2,
      @NonNull View color3, @NonNull View color4, @NonNull View color5, @NonNull View color6,
      @NonNull View color7, @NonNull View color8, @NonNull View color9,
      @NonNull ImageView imgColor1, @NonNull ImageView imgColor10, @NonNull ImageView imgColor11,
      @NonNull ImageView imgColor12, @NonNull ImageView imgColor13, @NonNull ImageView imgColor14,
      @NonNull ImageView imgColor15, @NonNull ImageView imgColor16, @NonNull ImageView imgColor2,
      @NonNull ImageView imgColor3, @NonNull ImageView imgColor4, @NonNull ImageView imgColor5,
      @NonNull ImageView imgColor6, @NonNull ImageView imgColor7, @NonNull ImageView imgColor8,
      @NonNull ImageView imgColor9) {
    this.rootView = rootView;
    this.color1 = color1;
    this.color10 = color10;
    this.color11 = color11;
    this.color12 = color12;
    this.color13 = color13;
    this.color14 = color14;
    this.color15 = color15;
    this.color16 = color16;
    this.color2 = color2;
    this.color3 = color3;
    this.color4 = color4;
    this.color5 = color5;
    this.color6 = color6;
    this.color7 = color7;
    this.color8 = color8;
    this.color9 = color9;
    this.imgColor1 = imgColor1;
    this.imgColor10 = imgColor10;
    this.imgColor11 = imgColor11;
    this.imgColor12 = imgColor12;
    this.imgColor13 = imgColor13;
    this.imgColor14 = imgColor14;
    this.imgColor15 = imgColor15;
    this.imgColor16 = imgColor16;
    this.imgColor2 = imgColor2;
    this.imgColor3 = imgColor3;
    this.imgColor4 = imgColor4;
    this.imgColor5 = imgColor5;
    this.imgColor6 = imgColor6;
    this.imgColor7 = imgColor7;
    this.imgColor8 = imgColor8;
    this.imgColor9 = imgColor9;
  }

  /**
   * Returns the LinearLayout that bind received as rootView, typed narrowly so callers need no
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null or addView throws.
   */
  @NonNull
  public static BottomSheetColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root, not
    // parent. parent only supplies layout params.
    View root = inflater.inflate(R.layout.bottom_sheet_color, parent, false);
    // Attaching happens only after inflation, and before bind, so the binding wraps a view that is
    // already in the hierarchy when requested.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Performs thirty-two sequential lookups. The cost grows with the number of swatches, and the
   * whole binding fails if any single one is absent.
   */
  @NonNull
  public static BottomSheetColorBinding bind(@NonNull View rootView) {
    // id holds the view currently looked up, so a missing one can be named in the error.
    int id;
    // Every break leaves this block with id still holding the id that failed, which the code after
    // the block turns into a name.
    missingId: {
      id = R.id.color1;
      View color1 = ViewBindings.findChildViewById(rootView, id);
      if (color1 == null) {
        break missingId;
      }

      // Lexical order puts color10 through color16 before color2. If both color10 and color2 are
      // missing, the error names color10.
      id = R.id.color10;
      View color10 = ViewBindings.findChildViewById(rootView, id);
      if (color10 == null) {
        break missingId;
      }

      id = R.id.color11;
      View color11 = ViewBindings.findChildViewById(rootView, id);
      if (color11 == null) {
        break missingId;
      }

      id = R.id.color12;
      View color12 = ViewBindings.findChildViewById(rootView, id);
      if (color12 == null) {
        break missingId;
      }

      id = R.id.color13;
      View color13 = ViewBindings.findChildViewById(rootView, id);
      if (color13 == null) {
        break missingId;
      }

      id = R.id.color14;
      View color14 = ViewBindings.findChildViewById(rootView, id);
      if (color14 == null) {
        break missingId;
      }

      id = R.id.color15;
      View color15 = ViewBindings.findChildViewById(rootView, id);
      if (color15 == null) {
        break missingId;
      }

      id = R.id.color16;
      View color16 = ViewBindings.findChildViewById(rootView, id);
      if (color16 == null) {
        break missingId;
      }

      // color2 to color9 are checked only after color16 is found, completing the plain-view group
      // before any image lookup.
      id = R.id.color2;
      View color2 = ViewBindings.findChildViewById(rootView, id);
      if (color2 == null) {
        break missingId;
      }

      id = R.id.color3;
      View color3 = ViewBindings.findChildViewById(rootView, id);
      if (color3 == null) {
        break missingId;
      }

      id = R.id.color4;
      View color4 = ViewBindings.findChildViewById(rootView, id);
      if (color4 == null) {
        break missingId;
      }

      id = R.id.color5;
      View color5 = ViewBindings.findChildViewById(rootView, id);
      if (color5 == null) {
        break missingId;
      }

      id = R.id.color6;
      View color6 = ViewBindings.findChildViewById(rootView, id);
      if (color6 == null) {
        break missingId;
      }

      id = R.id.color7;
      View color7 = ViewBindings.findChildViewById(rootView, id);
      if (color7 == null) {
        break missingId;
      }

      id = R.id.color8;
      View color8 = ViewBindings.findChildViewById(rootView, id);
      if (color8 == null) {
        break missingId;
      }

      id = R.id.color9;
      View color9 = ViewBindings.findChildViewById(rootView, id);
      if (color9 == null) {
        break missingId;
      }

      // Image lookups start only after all sixteen plain views exist. A missing imgColor view is
      // therefore reported only when no colorN is missing.
      id = R.id.imgColor1;
      // The result is assigned to ImageView, so a view with this id but another type throws
      // ClassCastException instead of the missing-view error.
      ImageView imgColor1 = ViewBindings.findChildViewById(rootView, id);
      if (imgColor1 == null) {
        break missingId;
      }

      id = R.id.imgColor10;
      ImageView imgColor10 = ViewBindings.findChildViewById(rootView, id);
      if (imgColor10 == null) {
        break missingId;
      }

      id = R.id.imgColor11;
      ImageView imgColor11 = ViewBindings.findChildViewById(rootView, id);
      if (imgColor11 == null) {
        break missingId;
      }

      id = R.id.imgColor12;
      ImageView imgColor12 = ViewBindings.findChildViewById(rootView, id);
      if (imgColor12 == null) {
        break missingId;
      }

      id = R.id.imgColor13;
      ImageView imgColor13 = ViewBindings.findChildViewById(rootView, id);
      if (imgColor13 == null) {
        break missingId;
      }

      id = R.id.imgColor14;
      ImageView imgColor14 = ViewBindings.findChildViewById(rootView, id);
      if (imgColor14 == null) {
        break missingId;
      }

      id = R.id.imgColor15;
      ImageView imgColor15 = ViewBindings.findChildViewById(rootView, id);
      if (imgColor15 == null) {
        break missingId;
      }

      id = R.id.imgColor16;
      ImageView imgColor16 = ViewBindings.findChildViewById(rootView, id);
      if (imgColor16 == null) {
        break missingId;
      }

      id = R.id.imgColor2;
      ImageView imgColor2 = ViewBindings.findChildViewById(rootView, id);
      if (imgColor2 == null) {
        break missingId;
      }

      id = R.id.imgColor3;
      ImageView imgColor3 = ViewBindings.findChildViewById(rootView, id);
      if (imgColor3 == null) {
        break missingId;
      }

      id = R.id.imgColor4;
      ImageView imgColor4 = ViewBindings.findChildViewById(rootView, id);
      if (imgColor4 == null) {
        break missingId;
      }

      id = R.id.imgColor5;
      ImageView imgColor5 = ViewBindings.findChildViewById(rootView, id);
      if (imgColor5 == null) {
        break missingId;
      }

      id = R.id.imgColor6;
      ImageView imgColor6 = ViewBindings.findChildViewById(rootView, id);
      if (imgColor6 == null) {
        break missingId;
      }

      id = R.id.imgColor7;
      ImageView imgColor7 = ViewBindings.findChildViewById(rootView, id);
      if (imgColor7 == null) {
        break missingId;
      }

      id = R.id.imgColor8;
      ImageView imgColor8 = ViewBindings.findChildViewById(rootView, id);
      if (imgColor8 == null) {
        break missingId;
      }

      id = R.id.imgColor9;
      ImageView imgColor9 = ViewBindings.findChildViewById(rootView, id);
      if (imgColor9 == null) {
        break missingId;
      }

      // Argument order matches the constructor parameters exactly. A root that is not a
      // LinearLayout throws ClassCastException here, after all lookups succeed.
      return new BottomSheetColorBinding((LinearLayout) rootView, color1, color10, color11, color12,
          color13, color14, color15, color16, color2, color3, color4, color5, color6, color7,
          color8, color9, imgColor1, imgColor10, imgColor11, imgColor12, imgColor13, imgColor14,
          imgColor15, imgColor16, imgColor2, imgColor3, imgColor4, imgColor5, imgColor6, imgColor7,
          imgColor8, imgColor9);
    }
    // getResourceName gives the full package:type/entry form of the failed id, so the message
    // identifies the exact layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals the absence with NullPointerException, so callers catching a more specific type will
    // not intercept it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
