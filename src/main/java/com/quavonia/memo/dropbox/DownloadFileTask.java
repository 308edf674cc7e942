/*
 * Runs a Dropbox download off the main thread. doInBackground writes the file described by its
 * first argument into the cache folder. onPostExecute, back on the main thread, then reports
 * either the local file or the error to the callback.
 */
package com.quavonia.memo.dropbox;

import android.content.Context;
import android.os.AsyncTask;

import com.dropbox.core.DbxException;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.FileMetadata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Downloads a Dropbox file into the app's cache folder and hands back the local file.
 */
public class DownloadFileTask extends AsyncTask<FileMetadata, Void, File> {
    private final Context mContext;
    private final DbxClientV2 mDbxClient;
    private final Callback mCallback;
    /**
     * Written on the background thread and read in onPostExecute to choose which callback method
     * runs.
     */
    private Exception mException;

    public interface Callback {
        void onDownloadComplete(File result);

        void onError(Exception e);
    }

    public DownloadFileTask(Context context, DbxClientV2 dbxClient, Callback callback) {
        mContext = context;
        mDbxClient = dbxClient;
        mCallback = callback;
    }

    @Override
    protected File doInBackground(FileMetadata... params) {
        FileMetadata metadata = params[0];
        // Named after the Dropbox file, so a cached file of the same name is overwritten.
        File file = new File(mContext.getCacheDir(), metadata.getName());
        try (OutputStream outputStream = new FileOutputStream(file)) {
            // The revision is passed so that the exact version described by the metadata is
            // fetched.
            mDbxClient.files().download(metadata.getPathLower(), metadata.getRev()).download(outputStream);
            return file;
        } catch (DbxException | IOException e) {
            mException = e;
        }
        return null;
    }

    @Override
    protected void onPostExecute(File result) {
        if (mException != null) {
            mCallback.onError(mException);
        } else {
            mCallback.onDownloadComplete(result);
        }
    }
}
