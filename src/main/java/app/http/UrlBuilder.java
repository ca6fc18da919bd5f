/*
 * Holds a mutable Uri.Builder seeded from a Uri and converts the built URI into a java.net.URL for
 * HttpConnection.
 */
package app.http;

import android.net.Uri;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlBuilder {

    public final Uri.Builder uriBuilder;

    /**
     * Rebuilds on every call, so edits to uriBuilder show up. It logs a warning and returns null
     * when java.net.URL rejects the string, for example an unknown scheme.
     */
    public URL toUrl() {
        Uri uri = uriBuilder.build();
        try {
            return new URL(uri.toString());
        } catch (MalformedURLException e) {
            Log.w("http.Util", "Malformed URL", e);
        }
        return null;
    }

    public UrlBuilder(Uri uri) {
        uriBuilder = uri.buildUpon();
    }

    @Override
    public String toString() { return uriBuilder.build().toString(); }
}
