/*
 * Connects CategoryActivity to its layout. The constructor looks up four views inside a root view:
 * the toolbar, the list, the empty-state layout and the floating button. It stores the first three
 * in the activity's fields and sends clicks on the empty-state layout and the button to the
 * activity's two handlers. The one-argument constructor uses the window's decor view as that root.
 * unbind undoes this once, clearing the activity fields and both click listeners; a second call
 * throws.
 */
package com.quavonia.memo.activities;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavonia.memo.R;

public class CategoryActivity_ViewBinding implements Unbinder {
  private CategoryActivity target;

  /**
   * Kept only so unbind can detach the listener set on the empty-state layout.
   */
  private View view7f090147;

  private View view7f0900f0;

  @UiThread
  public CategoryActivity_ViewBinding(CategoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CategoryActivity_ViewBinding(final CategoryActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // llEmpty both fills a field and carries a click handler. It is looked up once as a plain
    // View, cast for the field, and kept here for unbind.
    view = Utils.findRequiredView(source, R.id.llEmpty, "field 'llEmpty' and method 'emptyViewClickHandler'");
    target.llEmpty = Utils.castView(view, R.id.llEmpty, "field 'llEmpty'", LinearLayout.class);
    view7f090147 = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.emptyViewClickHandler();
      }
    });
    // The button has a handler but no field, so the view is kept only for unbind.
    view = Utils.findRequiredView(source, R.id.fab, "method 'fabClickHandler'");
    view7f0900f0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fabClickHandler();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CategoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what makes a repeated unbind hit the exception above.
    this.target = null;

    target.toolbar = null;
    target.mRecyclerView = null;
    target.llEmpty = null;

    // Removing the listeners stops the views from holding the anonymous listeners, and through
    // them the activity.
    view7f090147.setOnClickListener(null);
    view7f090147 = null;
    view7f0900f0.setOnClickListener(null);
    view7f0900f0 = null;
  }
}
