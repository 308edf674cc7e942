/*
 * Backs up the local note and category database to a Dropbox folder named Backup and restores it
 * from there. Both actions first need the storage write permission and a Dropbox token. When
 * either is missing, the wanted action is stored in repeatProcess and replayed after the
 * permission grant or from loadData. Backup reads all notes and categories on a background task
 * and hands them to BackUpUtils. Restore lists the folder, lets the user pick and confirm a file,
 * fetches its metadata on a worker thread, downloads it, and replaces both tables in one database
 * transaction.
 */
package com.quavonia.memo.activities.backup;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.quavonia.memo.R;
import com.quavonia.memo.database.AppDatabase;
import com.quavonia.memo.database.CategoryEntity;
import com.quavonia.memo.database.NoteEntity;
import com.quavonia.memo.dropbox.DownloadFileTask;
import com.quavonia.memo.dropbox.DropboxActivity;
import com.quavonia.memo.dropbox.DropboxClientFactory;
import com.quavonia.memo.dropbox.GetCurrentAccountTask;
import com.quavonia.memo.preferences.Preferences;
import com.quavonia.memo.utilities.BackUpUtils;
import com.quavonia.memo.utilities.Utils;
import com.dropbox.core.DbxException;
import com.dropbox.core.android.Auth;
import com.dropbox.core.v2.files.FileMetadata;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.users.FullAccount;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DBBackupActivity extends DropboxActivity {

    /**
     * Filled by ButterKnife.bind in onCreate; these are null before that call.
     */
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.textLastBackup)
    TextView textLastBackup;

    /**
     * Codes for repeatProcess. An int field starts at 0, so a new activity begins with pDone and
     * nothing pending.
     */
    private final int pDone = 0;
    private final int pBackupToDropbox = 1;
    private final int pRestoreFromDropbox = 2;
    /**
     * The action to retry once permission or sign-in is in place. It is reset to pDone when an
     * action actually starts, so a replay runs only once.
     */
    private int repeatProcess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated views use it.
        if (Preferences.getInstance().isDarkTheme(this)) {
            setTheme(R.style.AppThemeDark);
        } else {
            setTheme(R.style.AppTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dropbox_backup);
        ButterKnife.bind(this);
        if (!Preferences.getInstance().isDarkTheme(this)) {
            Utils.setSystemBarLight(this);
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Runs after ButterKnife.bind because it writes to textLastBackup.
        setLastDbBackupText();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_backup, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_information:
                showInformationDialog();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showInformationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dg_info_title));
        builder.setMessage(getString(R.string.dg_info_msg));
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    @Override
    protected void loadData() {
        // Shows the account e-mail when the request completes. A failure is only logged, and the
        // label keeps its current text.
        new GetCurrentAccountTask(DropboxClientFactory.getClient(), new GetCurrentAccountTask.Callback() {
            @Override
            public void onComplete(FullAccount result) {
                TextView textView = findViewById(R.id.textDbAccountName);
                textView.setText(result.getEmail());
            }

            @Override
            public void onError(Exception e) {
                Log.e(getClass().getName(), "Failed to get account details.", e);
            }
        }).execute();
        // Replays an action that was waiting for sign-in; with repeatProcess at pDone nothing
        // happens.
        startPreviousProcessIfHave();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 is the request code passed in isHasPermission. On denial the pending action stays
        // recorded but is not run here.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startPreviousProcessIfHave();
            }
        }
    }

    /**
     * Returns true when write access is already held, which includes every version below Android
     * 6.0. Otherwise it requests the permission and returns false, and the user's answer comes
     * back through onRequestPermissionsResult.
     */
    private boolean isHasPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            return false;
        } else {
            return true;
        }
    }

    /**
     * The called method records the action again if it still cannot go ahead, so a retry that
     * meets a missing token stays pending.
     */
    private void startPreviousProcessIfHave() {
        switch (repeatProcess) {
            case pDone: {
                break;
            }
            case pBackupToDropbox: {
                backupToDropbox();
                break;
            }
            case pRestoreFromDropbox: {
                restoreFromDropbox();
                break;
            }
        }

    }

    @OnClick(R.id.btnDBBackup)
    public void backupToDropbox() {
        // Permission is checked before the token, so after a grant the retried call can still move
        // on to sign-in.
        if (!isHasPermission()) {
            repeatProcess = pBackupToDropbox;
            return;
        }
        if (hasToken()) {
            // Clearing the pending action before the export keeps a later loadData from starting a
            // second backup.
            repeatProcess = pDone;
            progressBar.setVisibility(View.VISIBLE);
            new ExportTask().execute("");
        } else {
            // Without a token, sign-in starts and the backup stays pending for loadData to replay.
            repeatProcess = pBackupToDropbox;
            Auth.startOAuth2Authentication(DBBackupActivity.this, "YOUR_DROPBOX_APP_KEY");
        }
    }

    @SuppressLint("SetTextI18n")
    private void setLastDbBackupText() {
        long lastBackup = Preferences.getInstance().getLastDbBackup(this);
        // A stored value of 0 leaves the label's existing text in place; any other value is
        // formatted as day, month name, year and 12-hour time.
        if (lastBackup != 0) {
            textLastBackup.setText(Utils.convertDate(lastBackup, "dd/MMM/yyyy hh:mm:ss a"));
        }
    }

    @OnClick(R.id.btnDBRestore)
    public void restoreFromDropbox() {
        if (!isHasPermission()) {
            repeatProcess = pRestoreFromDropbox;
            return;
        }
        if (hasToken()) {
            repeatProcess = pDone;
            progressBar.setVisibility(View.VISIBLE);
            new GetFolderInDBTask().execute("");
        } else {
            repeatProcess = pRestoreFromDropbox;
            Auth.startOAuth2Authentication(DBBackupActivity.this, "YOUR_DROPBOX_APP_KEY");
        }
    }

    /**
     * Asks before overwriting local data. On yes, it resolves /Backup/ plus the chosen name to
     * file metadata on a new thread and passes that to the download.
     */
    private void showConfirmRestoreDialog(final String backupFileName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dg_confirm_restore_title));
        builder.setMessage(getString(R.string.dg_confirm_restore_msg));
        builder.setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
            progressBar.setVisibility(View.VISIBLE);
            // The metadata lookup is a network call, so it runs off the main thread. A failed
            // lookup, or an entry that is no file, hides the progress bar and reports the failure.
            new Thread(() -> {
                try {
                    String path = "/Backup/" + backupFileName;
                    // The cast throws ClassCastException when the entry is not a file, and the
                    // catch below treats that like a failed lookup.
                    FileMetadata metadata = (FileMetadata) DropboxClientFactory.getClient().files().getMetadataBuilder(path).start();
                    downloadFileFromDropbox(metadata);
                } catch (DbxException | ClassCastException e) {
                    e.printStackTrace();
                    // Views may only change on the main thread, so the failure is shown through
                    // runOnUiThread.
                    runOnUiThread(() -> {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(DBBackupActivity.this, getString(R.string.import_failed), Toast.LENGTH_SHORT).show();
                    });
                }
            }).start();
        });

        builder.setNegativeButton(android.R.string.no, null);
        builder.show();

    }

    /**
     * A downloaded file goes on to ImportTask. A null file or an error only hides the progress bar
     * and shows no message.
     */
    private void downloadFileFromDropbox(FileMetadata metadata) {
        new DownloadFileTask(DBBackupActivity.this, DropboxClientFactory.getClient(), new DownloadFileTask.Callback() {
            @Override
            public void onDownloadComplete(File result) {
                if (result != null) {
                    new ImportTask().execute(result);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Exception e) {
                progressBar.setVisibility(View.GONE);
            }

        }).execute(metadata);
    }

    /**
     * Lists /Backup off the main thread. A DbxException yields null, and then onPostExecute hides
     * the progress bar without opening a dialog.
     */
    private class GetFolderInDBTask extends AsyncTask<Object, Integer, ListFolderResult> {
        @Override
        protected ListFolderResult doInBackground(Object... objects) {
            ListFolderResult result = null;
            try {
                result = DropboxClientFactory.getClient().files().listFolder("/Backup");
            } catch (DbxException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(ListFolderResult result) {
            progressBar.setVisibility(View.GONE);
            if (result != null) {
                final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(DBBackupActivity.this, android.R.layout.simple_list_item_1);
                for (final Metadata metadata : result.getEntries()) {
                    arrayAdapter.add(metadata.getName());
                }
                // Puts the names in descending string order; for example b, c, a becomes c, b, a.
                arrayAdapter.sort((o1, o2) -> o2.compareTo(o1));

                AlertDialog.Builder builder = new AlertDialog.Builder(DBBackupActivity.this);
                builder.setTitle(getString(R.string.dg_restore_backup_title));
                builder.setNegativeButton(android.R.string.cancel, null);
                // which is the tapped row of the sorted adapter, so getItem returns the name the
                // user picked.
                builder.setAdapter(arrayAdapter, (dialog, which) -> showConfirmRestoreDialog(arrayAdapter.getItem(which)));
                builder.show();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ExportTask extends AsyncTask<Object, Integer, Boolean> {
        @Override
        protected Boolean doInBackground(Object... objects) {
            boolean success;
            List<NoteEntity> noteList;
            List<CategoryEntity> categoryList;
            AppDatabase db = AppDatabase.getInstance(DBBackupActivity.this);
            noteList = db.noteDao().getAllNotesInDb();
            categoryList = db.categoryDao().getAllCategories();
            // With no notes nothing is exported and the failure toast appears, even when
            // categories exist.
            if (noteList != null && noteList.size() > 0) {
                List<Object> data = new ArrayList<>();
                data.add(0, noteList);
                data.add(1, categoryList);
                success = BackUpUtils.exportDataToDropbox(DBBackupActivity.this, data);
            } else {
                success = false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressBar.setVisibility(View.GONE);
            // Only a successful export stores the current time as the last backup and refreshes
            // the label.
            if (result) {
                Preferences.getInstance().setLastDbBackup(DBBackupActivity.this, System.currentTimeMillis());
                setLastDbBackupText();
                Toast.makeText(DBBackupActivity.this, getString(R.string.export_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(DBBackupActivity.this, getString(R.string.export_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ImportTask extends AsyncTask<Object, Integer, Boolean> {
        @SuppressWarnings("unchecked")
        @Override
        protected Boolean doInBackground(Object... objects) {
            boolean success;
            try {
                List<Object> data = BackUpUtils.importDataFromFile((File) objects[0]);
                // A null or empty result counts as failure and leaves the database untouched.
                if (data != null && data.size() > 0) {
                    success = true;
                    AppDatabase db = AppDatabase.getInstance(DBBackupActivity.this);
                    List<NoteEntity> noteList = (List<NoteEntity>) data.get(0);
                    List<CategoryEntity> categoryList = (List<CategoryEntity>) data.get(1);
                    // One transaction: a failure partway rolls back the deletes too
                    db.runInTransaction(() -> {
                        // import notes
                        db.noteDao().deleteAll();
                        // deleteAll runs first, so the restored notes replace the existing ones
                        // instead of merging with them; categories follow the same pattern.
                        for (NoteEntity noteEntity : noteList) {
                            db.noteDao().insertNote(noteEntity);
                        }
                        // import categories
                        db.categoryDao().deleteAll();
                        for (CategoryEntity categoryEntity : categoryList) {
                            db.categoryDao().insertCategory(categoryEntity);
                        }
                    });
                } else {
                    success = false;
                }
            } catch (Exception e) {
                success = false;
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // onPostExecute runs on the main thread, so the progress bar can be hidden directly
            // here.
            progressBar.setVisibility(View.GONE);
            if (result) {
                Toast.makeText(DBBackupActivity.this, getString(R.string.import_success), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(DBBackupActivity.this, getString(R.string.import_failed), Toast.LENGTH_SHORT).show();
            }
        }
    }


}
