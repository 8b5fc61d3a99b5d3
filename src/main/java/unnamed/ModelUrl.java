/*
 * Pairs an image URL string with the headers its request sends. The one-argument constructor uses
 * an empty immutable map, and toString gives the bare URL.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

/**
 * The address of a remote image with the headers its request sends.
 */
public class ModelUrl {
    public final String url;
    public final Map<String, String> headers;

    public ModelUrl(@NonNull String url) {
        this(url, Collections.<String, String>emptyMap());
    }

    public ModelUrl(@NonNull String url, @NonNull Map<String, String> headers) {
        this.url = url;
        // The map is stored as given, so later changes by the caller show through getHeaders.
        this.headers = headers;
    }

    /**
     * The string is parsed only here, so a malformed URL passes construction and fails on this
     * call.
     */
    public URL toURL() throws MalformedURLException {
        return new URL(url);
    }

    @NonNull
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        return url;
    }
}
