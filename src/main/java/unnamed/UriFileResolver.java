package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file behind a picked Uri: a file Uri's own file, or a copy of a content Uri's data in the
 * cache folder (keeping its name's extension). The callback gets null when it can't be read.
 */
public final class UriFileResolver {

    public interface FileCallback {
        void onResult(File file);
    }

    public static void resolveFile(Context context, Uri uri, FileCallback callback) {
        if (uri == null) {
            callback.onResult(null);
        } else if ("file".equals(uri.getScheme())) {
            callback.onResult(new File(uri.getPath()));
        } else {
            callback.onResult(copy(context, uri));
        }
    }

    private static File copy(Context context, Uri uri) {
        String name = uri.getLastPathSegment() == null ? "picked" : uri.getLastPathSegment();
        int dot = name.lastIndexOf('.');
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + (dot >= 0 ? name.substring(dot) : ""));
        try (InputStream in = context.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (Exception e) {
            return null;
        }
    }
}
