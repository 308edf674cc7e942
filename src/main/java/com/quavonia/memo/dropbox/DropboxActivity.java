package com.quavonia.memo.dropbox;

import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import com.dropbox.core.android.Auth;

/**
 * Base of the screens that use Dropbox. Once signed in (a token kept from an earlier sign-in, or
 * the one that Auth hands back after sign-in), it keeps the token, sets up the client and calls
 * loadData() each time the screen resumes.
 */
public abstract class DropboxActivity extends AppCompatActivity {
    private static final String PREFS = "dropbox";
    private static final String ACCESS_TOKEN = "access-token";

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        String accessToken = prefs.getString(ACCESS_TOKEN, null);
        if (accessToken == null) {
            accessToken = Auth.getOAuth2Token();
            if (accessToken != null) {
                prefs.edit().putString(ACCESS_TOKEN, accessToken).apply();
            }
        }
        if (accessToken != null) {
            DropboxClientFactory.init(accessToken);
            loadData();
        }
    }

    protected abstract void loadData();

    protected boolean hasToken() {
        return getSharedPreferences(PREFS, MODE_PRIVATE).getString(ACCESS_TOKEN, null) != null;
    }
}
