/*
 * Exports every note and category to a JSON document the user picks, and restores the database
 * from such a document. Each button opens a system document picker, and onActivityResult routes
 * the result by request code. A create result fills backupJson from the database and then writes
 * it out. An open result asks for confirmation, then parses the file and replaces the tables in
 * one transaction. Both paths use mDb and mViewModel, which onCreate assigns. Both also show the
 * progress bar while they run.
 */
package com.quavonia.memo.activities

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.quavonia.memo.R
import com.quavonia.memo.database.AppDatabase
import com.quavonia.memo.database.CategoryEntity
import com.quavonia.memo.database.NoteEntity
import com.quavonia.memo.databinding.ActivityLocalBackupBinding
import com.quavonia.memo.helpers.DateDeserializer
import com.quavonia.memo.helpers.ThemeHelper
import com.quavonia.memo.viewmodel.MainViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.FileOutputStream
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import org.json.JSONObject

class BackupActivity : AppCompatActivity() {
    private lateinit var binding: ActivityLocalBackupBinding
    /**
     * Assigned in onCreate; every use dereferences it with !!, so nothing here may run before
     * onCreate.
     */
    private var mDb: AppDatabase? = null
    private var mViewModel: MainViewModel? = null
    /**
     * The two request codes must differ, because onActivityResult tells a restore pick from a
     * backup pick by this value alone.
     */
    private val REQUEST_CODE_OPEN_FILE_TO_RESTORE = 1001
    private val REQUEST_CODE_CREATE_FILE_TO_BACKUP = 1002
    /**
     * Holds the export JSON, built from the database when the backup file has been picked, just
     * before it is written; null until then.
     */
    private var backupJson:String? = null

    /**
     * Called only inside readFileContent's transaction; called on its own, it would leave both
     * tables empty.
     */
    private fun deleteOldDataInDB() {
        mDb!!.noteDao().deleteAll()
        mDb!!.categoryDao().deleteAll()
    }

    /**
     * Returns true once the content is written. Any exception is recorded to Crashlytics, shown as
     * a failure toast and turned into false; this includes a null uri or a null descriptor, which
     * fail at !!. The only caller ignores the result.
     */
    private fun exportDataToUriFile(context: Context, content: String, uri: Uri?):Boolean{
        binding.progressBar.visibility = View.VISIBLE
        return try {
            //open the target file for writing
            val pfd: ParcelFileDescriptor = context.contentResolver.openFileDescriptor(uri!!, "w")!!
            // The nested use blocks close the writer chain first and the descriptor last, on
            // success and on failure.
            pfd.use {
                val fileOutputStream = FileOutputStream(pfd.fileDescriptor)
                val fileWriter = OutputStreamWriter(fileOutputStream)
                val bufferedWriter = BufferedWriter(fileWriter)
                bufferedWriter.use {
                    bufferedWriter.write(content)
                    bufferedWriter.flush()
                }
            }
            // The progress bar is hidden on both the success and the catch path.
            binding.progressBar.visibility = View.GONE
            Toast.makeText(this, getString(R.string.export_success), Toast.LENGTH_SHORT).show()
            true
        }catch (e:Exception){
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
            binding.progressBar.visibility = View.GONE
            Toast.makeText(this, getString(R.string.export_failed), Toast.LENGTH_SHORT).show()
            false
        }
    }

    /**
     * Stores its result in backupJson instead of returning it. The keys "note" and "category" are
     * exactly the keys readFileContent reads, so renaming either makes files already written
     * unrestorable.
     */
    private fun getDataFromDb(){
        //get all from DB
        val objectNotes = mDb!!.noteDao().allNotesInDb
        val objectCategories = mDb!!.categoryDao().allCategories
        val objectDb = HashMap<String,Any>()
        objectDb["note"] = objectNotes
        objectDb["category"] = objectCategories
        backupJson = GsonBuilder().registerTypeAdapter(Date::class.java, DateDeserializer())
            .setPrettyPrinting().create().toJson(objectDb)
    }

    /**
     * Decodes a JSON array text into category entities; null input yields null.
     */
    private fun getListCategory(serializedObjectCategories: String?): List<CategoryEntity>? {
        if (serializedObjectCategories != null ) {
            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, DateDeserializer()).setPrettyPrinting()
                .create()
            // The anonymous TypeToken subclass keeps the generic list type that erasure would
            // otherwise drop, so Gson builds CategoryEntity objects rather than maps.
            val typeToken = object : TypeToken<List<CategoryEntity?>?>() {}.type
            return gson.fromJson<List<CategoryEntity>>(serializedObjectCategories, typeToken)
        }
        return null
    }

    /**
     * Same decoding as getListCategory, for note entities.
     */
    private fun getListNotes(serializedObjectNotes: String?): List<NoteEntity>? {
        if (serializedObjectNotes != null) {
            val gson = GsonBuilder().registerTypeAdapter(Date::class.java, DateDeserializer()).setPrettyPrinting()
                .create()
            val typeToken = object : TypeToken<List<NoteEntity?>?>() {}.type
            return gson.fromJson<List<NoteEntity>>(serializedObjectNotes, typeToken)
        }
        return null
    }

    /**
     * Restore pipeline: read the whole document, parse it with JSONObject, pull out both arrays,
     * re-serialize each one and decode it with Gson, then swap the data. All parsing happens
     * before the transaction. A malformed file, or one lacking a "note" or "category" array,
     * throws there and ends in the failure toast with the database untouched.
     */
    private fun readFileContent(uri: Uri){
        binding.progressBar.visibility = View.VISIBLE
        try {
            val inputStream: InputStream? = contentResolver.openInputStream(uri)
            val reader = BufferedReader(InputStreamReader(inputStream))
            val sb = StringBuilder()
            var line: String?
            reader.use {
                // Each readLine result is kept in line before the null check; every line,
                // including the last one, gets a '\n' appended.
                while (reader.readLine().also { line = it } != null) {
                    sb.append(line).append('\n')
                }
            }
            val content: String = sb.toString()
            Log.d("dataContent","Content: $content")
            val jsonObject = JSONObject(content)

            // getJSONArray throws JSONException if the key is absent or not an array, for example
            // with {"note":{}}.
            val notesJson = jsonObject.getJSONArray("note")
            val listNotes = getListNotes(notesJson.toString())
            val categoriesJson = jsonObject.getJSONArray("category")
            val listCategory = getListCategory(categoriesJson.toString())
            // Only clear existing data once the backup has been parsed, in one transaction with
            // the inserts, so that a failed insert keeps the old data
            mDb!!.runInTransaction(Runnable {
                // Order inside the transaction: clear both tables, insert the notes through the
                // view model, then insert the categories one at a time.
                deleteOldDataInDB()
                mViewModel!!.insertAll(listNotes!!)
                for (category in listCategory!!) {
                    mDb!!.categoryDao().insertCategory(category)
                }
            })
            // Reached only if the transaction block finished without throwing.
            Toast.makeText(this,getString(R.string.import_success),Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
            Toast.makeText(this,getString(R.string.import_failed),Toast.LENGTH_SHORT).show()
        }
        // Outside the try, so the bar is hidden after success and after failure alike.
        binding.progressBar.visibility = View.GONE
    }

    /**
     * Restore overwrites everything, so it runs only on the positive button; the negative button
     * just closes the dialog.
     */
    private fun showConfirmRestoreDialog(uri: Uri){
        MaterialAlertDialogBuilder(this)
            .setTitle(getString(R.string.dg_confirm_restore_title))
            .setMessage(getString(R.string.dg_confirm_restore_msg))
            .setPositiveButton(android.R.string.yes) { _, _ ->
                readFileContent(uri)
            }
            .setNegativeButton(android.R.string.no, null)
            .show()
    }

    /**
     * Lets the user choose where to save. The suggested name is the prefix plus the current time
     * in yyyyMMdd_HHmmss form, with no extension added.
     */
    private fun showCreateFileActivity() {
        val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        intent.putExtra(Intent.EXTRA_TITLE, "notepad_backup_"+SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())) // Suggested filename
        startActivityForResult(intent, REQUEST_CODE_CREATE_FILE_TO_BACKUP)
    }

    private fun showInformationDialog() {
        val dialog = MaterialAlertDialogBuilder(this)
        dialog.setTitle(getString(R.string.dg_info_title))
        dialog.setMessage(getString(R.string.dg_info_msg))
        dialog.setPositiveButton(android.R.string.ok, null)
        dialog.show()
    }

    /**
     * Any MIME type can be picked; the chosen document comes back under
     * REQUEST_CODE_OPEN_FILE_TO_RESTORE.
     */
    private fun showOpenFileActivity() {
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*" // Use "*/*" to allow all mime types
        startActivityForResult(intent, REQUEST_CODE_OPEN_FILE_TO_RESTORE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or a null intent matches neither branch, so nothing happens; a result
        // intent without a URI throws at data.data!!.
        if (requestCode == REQUEST_CODE_OPEN_FILE_TO_RESTORE && resultCode == RESULT_OK && data != null) {
            // The selected file's URI
            showConfirmRestoreDialog(data.data!!)
        }
        if (requestCode == REQUEST_CODE_CREATE_FILE_TO_BACKUP && resultCode == RESULT_OK && data != null) {
            // The selected file's URI
            getDataFromDb()
            exportDataToUriFile(this,backupJson!!,data.data)
        }
    }

    /**
     * The database and view model are assigned here, after the listeners are set. This still comes
     * before any picker result can reach onActivityResult.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLocalBackupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ThemeHelper.setTheme(this)
        setSupportActionBar(binding.toolbar)
        // The up arrow is enabled only when the toolbar was installed as the action bar.
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        binding.btnBackup.setOnClickListener {
            showCreateFileActivity()
        }
        binding.btnRestore.setOnClickListener {
            showOpenFileActivity()
        }
        //Init db
        mDb = AppDatabase.getInstance(this)
        mViewModel = ViewModelProvider(this).get(MainViewModel::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_backup, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Up navigation closes the screen and the information item opens the help dialog; any other
     * item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        } else if (item.itemId == R.id.action_information) {
            showInformationDialog()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
