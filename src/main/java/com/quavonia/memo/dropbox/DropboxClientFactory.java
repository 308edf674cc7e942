/*
 * Holds a single process-wide Dropbox client. init builds it once from a token, and getClient
 * hands it out afterwards, so init must run first.
 */
package com.quavonia.memo.dropbox;

import com.dropbox.core.DbxRequestConfig;
import com.dropbox.core.http.HttpRequestor;
import com.dropbox.core.v2.DbxClientV2;

/**
 * The Dropbox client. It uses the SDK's own HTTP requestor unless the system property
 * "memo.dropbox.requestor" names another HttpRequestor class.
 */
public class DropboxClientFactory {
    private static DbxClientV2 sDbxClient;

    public static void init(String accessToken) {
        // Later calls keep the existing client, even when given a different token.
        if (sDbxClient == null) {
            DbxRequestConfig.Builder config = DbxRequestConfig.newBuilder("memo");
            String requestor = System.getProperty("memo.dropbox.requestor");
            if (requestor != null) {
                try {
                    // The named class needs a public no-argument constructor; any reflective
                    // failure becomes an IllegalStateException.
                    config.withHttpRequestor((HttpRequestor) Class.forName(requestor).getConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
            sDbxClient = new DbxClientV2(config.build(), accessToken);
        }
    }

    public static DbxClientV2 getClient() {
        if (sDbxClient == null) {
            throw new IllegalStateException("Client not initialized.");
        }
        return sDbxClient;
    }
}
