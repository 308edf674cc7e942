/*
 * Connects EditorActivity to its layout. The constructor finds four views in a root view, either a
 * given one or the window's decor view, and stores each in an activity field. It also sends clicks
 * on the toolbar title to toolbarClick. unbind may run once: it nulls the fields, detaches the
 * title's listener and throws on any later call.
 */
package com.quavonia.memo.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavonia.memo.R;

public class EditorActivity_ViewBinding implements Unbinder {
  private EditorActivity target;

  private View view7f090246;

  @UiThread
  public EditorActivity_ViewBinding(EditorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditorActivity_ViewBinding(final EditorActivity target, View source) {
    this.target = target;

    View view;
    // The title is both a field and a click target. It is fetched once as a View, cast to TextView
    // for the field, and kept so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.toolbarTitle, "field 'toolbarTitle' and method 'toolbarClick'");
    target.toolbarTitle = Utils.castView(view, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    view7f090246 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toolbarClick();
      }
    });
    // These three views are only stored and get no click handling, so unbind just nulls them.
    target.mNoteTitle = Utils.findRequiredViewAsType(source, R.id.editNoteTitle, "field 'mNoteTitle'", TextView.class);
    target.mMainView = Utils.findRequiredViewAsType(source, R.id.mainView, "field 'mMainView'", CoordinatorLayout.class);
    target.mBottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'mBottomSheet'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target before the fields means a second unbind fails at the check above.
    this.target = null;

    target.toolbarTitle = null;
    target.mNoteTitle = null;
    target.mMainView = null;
    target.mBottomSheet = null;

    // Detaching the listener drops the view's last reference to the activity held through this
    // binding.
    view7f090246.setOnClickListener(null);
    view7f090246 = null;
  }
}
