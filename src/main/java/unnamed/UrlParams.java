package unnamed;

import android.net.Uri;

/**
 * Query parameters of URLs.
 */
public final class UrlParams {

    /**
     * The URL with key set to value, in place of any value it had.
     */
    public static String addParam(String url, String key, String value) {
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!name.equals(key)) {
                for (String old : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, old);
                }
            }
        }
        return builder.appendQueryParameter(key, value).build().toString();
    }
}
