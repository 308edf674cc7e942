/*
 * Connects DBBackupActivity to its layout. The constructor finds the progress bar and the
 * last-backup label in a root view, either a given one or the window's decor view, and stores them
 * in the activity. It sends clicks on the backup and restore buttons to backupToDropbox and
 * restoreFromDropbox. unbind may run once: it clears both fields and both button listeners, then
 * throws on any further call.
 */
package com.quavonia.memo.activities.backup;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quavonia.memo.R;

public class DBBackupActivity_ViewBinding implements Unbinder {
  private DBBackupActivity target;

  /**
   * The two button views have handlers but no activity fields, so they are kept here only for
   * unbind.
   */
  private View view7f090081;

  private View view7f090082;

  @UiThread
  public DBBackupActivity_ViewBinding(DBBackupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DBBackupActivity_ViewBinding(final DBBackupActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent from the layout, so a layout missing one of these
    // views fails at bind time.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.textLastBackup = Utils.findRequiredViewAsType(source, R.id.textLastBackup, "field 'textLastBackup'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnDBBackup, "method 'backupToDropbox'");
    view7f090081 = view;
    // The debouncing listener drops rapid repeat taps, so one burst of taps starts one backup.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backupToDropbox();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDBRestore, "method 'restoreFromDropbox'");
    view7f090082 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.restoreFromDropbox();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DBBackupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a repeated unbind fail at the check above.
    this.target = null;

    target.progressBar = null;
    target.textLastBackup = null;

    // Clearing the listeners stops the buttons from keeping the activity reachable through the
    // anonymous listeners.
    view7f090081.setOnClickListener(null);
    view7f090081 = null;
    view7f090082.setOnClickListener(null);
    view7f090082 = null;
  }
}
