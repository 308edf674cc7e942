/*
 * Writes and reads backups in the older format: a two-element JSON array whose element 0 is the
 * note list and element 1 the category list. Export turns the caller's list into JSON with the
 * shared Gson and uploads it to /Backup. The two importers open a stream, from a file or from a
 * content Uri, and hand it to read, which rebuilds a list in the same order. Every failure is
 * swallowed: export reports false and import returns null.
 */
package com.quavonia.memo.utilities;

import android.content.Context;
import android.net.Uri;

import com.quavonia.memo.database.CategoryEntity;
import com.quavonia.memo.database.NoteEntity;
import com.quavonia.memo.dropbox.DropboxClientFactory;
import com.quavonia.memo.helpers.DateDeserializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dropbox.core.v2.files.WriteMode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Backups of the older format: one JSON array [notes, categories].
 */
public class BackUpUtils {
    /**
     * One Gson instance, carrying the DateDeserializer adapter for Date, serves both export and
     * read, so written and read dates go through the same configuration.
     */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).create();

    /**
     * Uploads data ([notes, categories]) into /Backup under a new name that sorts by time.
     */
    public static boolean exportDataToDropbox(Context context, List<Object> data) {
        // The stamp runs from year down to millisecond in fixed-width fields, so the names sort as
        // text in time order, and two exports in the same second still get different names.
        String name = "backup_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".json";
        byte[] bytes = GSON.toJson(data).getBytes(StandardCharsets.UTF_8);
        try (InputStream in = new ByteArrayInputStream(bytes)) {
            // WriteMode.ADD never overwrites a file already at this path.
            DropboxClientFactory.getClient().files().uploadBuilder("/Backup/" + name)
                    .withMode(WriteMode.ADD).uploadAndFinish(in);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static List<Object> importDataFromFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return read(in);
        } catch (Exception e) {
            return null;
        }
    }

    public static List<Object> importDataFromUri(Context context, Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return read(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Throws if the top level is not an array or has fewer than two elements; both importers catch
     * that and return null. Elements after index 1 are ignored.
     */
    private static List<Object> read(InputStream in) {
        JsonArray array = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
        List<Object> data = new ArrayList<>();
        // The TypeToken supplies the generic list type, so Gson builds NoteEntity objects rather
        // than maps.
        data.add(GSON.fromJson(array.get(0), new TypeToken<List<NoteEntity>>() {
        }.getType()));
        data.add(GSON.fromJson(array.get(1), new TypeToken<List<CategoryEntity>>() {
        }.getType()));
        return data;
    }
}
