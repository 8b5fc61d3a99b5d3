package unnamed;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Kinds of URLs the pages open. The app's own scheme is its product key.
 */
public final class UrlUtils {

    public static boolean isAppScheme(String scheme) {
        return !TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase(DeviceEnvHelper.productKeyName);
    }

    /**
     * Another app's scheme: not web, "path" or "appurl".
     */
    public static boolean isSchemeUrl(String url) {
        String scheme = TextUtils.isEmpty(url) || !url.contains("://") ? null : Uri.parse(url).getScheme();
        return !TextUtils.isEmpty(scheme) && !scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")
                && !scheme.equalsIgnoreCase("path") && !scheme.equalsIgnoreCase("appurl");
    }

    /**
     * A web page that a multi-CP app opens through its own scheme.
     */
    public static boolean isMultiCpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static String toMultiCpUrl(String url) {
        return DeviceEnvHelper.productKeyName + "://webview?url=" + Uri.encode(url);
    }
}
