/*
 * Hosts the settings screen and handles three of its preferences: opening the Facebook page,
 * showing the ads privacy options form, and restoring data from a backup file. Restoring takes
 * several steps across callbacks. The "restore_old" preference opens the system document picker.
 * onActivityResult passes the chosen URI to a confirmation dialog. Confirming starts ImportTask,
 * which reads the file off the main thread, replaces all notes and categories in the database, and
 * shows a toast with the outcome.
 */
package com.quavonia.memo.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.quavonia.memo.R;
import com.quavonia.memo.database.AppDatabase;
import com.quavonia.memo.database.CategoryEntity;
import com.quavonia.memo.database.NoteEntity;
import com.quavonia.memo.helpers.GoogleMobileAdsConsentManager;
import com.quavonia.memo.helpers.ThemeHelper;
import com.quavonia.memo.utilities.BackUpUtils;
import com.quavonia.memo.utilities.Utils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.List;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Matches the document picker's result back to this request in onActivityResult.
     */
    private static final int REQUEST_CODE_OPEN_FILE_TO_RESTORE = 1001;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        ThemeHelper.setTheme(this);
        // The preference fragment fills the R.id.settings container of the activity layout.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.settings, new SettingsFragment())
                .commit();

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Static, so the framework can recreate the fragment without an instance of the enclosing
     * activity.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.root_preferences, rootKey);

            Preference facebook = findPreference("facebook");
            if (facebook != null) {
                facebook.setOnPreferenceClickListener(preference -> {
                    if (getContext() != null) {
                        // The page link and page id both come from string resources.
                        Utils.launchFacebookPage(getContext(), getString(R.string.fb_page_link), getString(R.string.fb_page_id));
                    }
                    // Returning false reports the click as not handled, so the preference's
                    // default click behaviour still runs.
                    return false;
                });
            }

            Preference privacyPreference = findPreference("privacy_setting");
            if (privacyPreference != null) {
                privacyPreference.setOnPreferenceClickListener(preference -> {
                    if (getContext() != null) {
                        GoogleMobileAdsConsentManager.getInstance(requireContext())
                                .showPrivacyOptionsForm(
                                        requireActivity(),
                                        formError -> {
                                            // A null formError means the form reported no error;
                                            // any error message is shown as a short toast.
                                            if (formError != null) {
                                                Toast.makeText(requireContext(), formError.getMessage(), Toast.LENGTH_SHORT).show();
                                            }
                                        });
                    }
                    return false;
                });
            }

            Preference restore = findPreference("restore_old");
            if (restore != null) {
                restore.setOnPreferenceClickListener(preference -> {
                    // Launches the picker only while the fragment is attached to a context.
                    if (getContext() != null) {
                        showOpenFileActivity();
                    }

                    return false;
                });
            }


        }

        /**
         * Receives the URI chosen in the picker. "Yes" starts the import, and "No" just dismisses
         * the dialog.
         */
        private void showConfirmRestoreDialog(Uri data) {
            new MaterialAlertDialogBuilder(getContext())
                    .setTitle(getString(R.string.dg_confirm_restore_title))
                    .setMessage(getString(R.string.dg_confirm_restore_msg))
                    .setPositiveButton(android.R.string.yes, (dialogInterface, i) -> {
                        // A new task is built on each confirmation, because a single AsyncTask
                        // instance can be executed only once.
                        new ImportTask().execute(data);
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .show();
        }

        private void showOpenFileActivity() {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            startActivityForResult(intent, REQUEST_CODE_OPEN_FILE_TO_RESTORE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Cancelled picks, other request codes and an empty result intent are all ignored.
            if (requestCode == REQUEST_CODE_OPEN_FILE_TO_RESTORE && resultCode == RESULT_OK && data != null) {
                showConfirmRestoreDialog(data.getData());
            }
        }

        /**
         * Takes the backup URI as its single argument, reports no progress, and returns whether
         * the import succeeded.
         */
        private class ImportTask extends AsyncTask<Object, Integer, Boolean> {
            // The application's, so the task still reports after the screen was recreated or left
            private final Context context = requireContext().getApplicationContext();

            @Override
            protected Boolean doInBackground(Object... objects) {
                // Expects the Uri passed to execute by showConfirmRestoreDialog as its first
                // argument.
                Uri path = (Uri) objects[0];
                List<Object> data = BackUpUtils.importDataFromUri(context, path);
                // The imported list is read as notes at index 0 and categories at index 1. A null
                // or empty result counts as a failure and leaves the database untouched.
                if (data != null && data.size() > 0) {
                    List<NoteEntity> noteEntities = (List<NoteEntity>) data.get(0);
                    List<CategoryEntity> categoryEntities = (List<CategoryEntity>) data.get(1);

                    AppDatabase appDatabase = AppDatabase.getInstance(context);
                    // Existing rows are deleted before inserting, so the backup replaces the data
                    // rather than merging with it. Categories follow the same pattern after the
                    // notes. One transaction: an insert that fails rolls back the deletes too.
                    try {
                        appDatabase.runInTransaction(() -> {
                            appDatabase.noteDao().deleteAll();
                            for (NoteEntity note : noteEntities) {
                                appDatabase.noteDao().insertNote(note);
                            }

                            appDatabase.categoryDao().deleteAll();
                            for (CategoryEntity category : categoryEntities) {
                                appDatabase.categoryDao().insertCategory(category);
                            }
                        });
                    } catch (RuntimeException e) {
                        return false;
                    }
                    return true;
                }
                return false;
            }

            @Override
            protected void onPostExecute(Boolean imported) {
                // Runs on the main thread after doInBackground and shows the success or failure
                // message.
                if (imported) {
                    Toast.makeText(context, context.getString(R.string.import_success), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, context.getString(R.string.import_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
