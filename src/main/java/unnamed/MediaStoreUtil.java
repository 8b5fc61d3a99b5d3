/*
 * A Uri counts as a MediaStore Uri only when it is non-null, uses the content scheme and has the
 * MediaStore authority.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Tells MediaStore Uris from other ones.
 */
public final class MediaStoreUtil {

    public static boolean isMediaStoreUri(Uri uri) {
        return uri != null
                && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                && MediaStore.AUTHORITY.equals(uri.getAuthority());
    }
}
