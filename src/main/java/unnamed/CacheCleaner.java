package unnamed;

import android.content.Context;

import java.io.File;

/**
 * Deletes the face capture's cached files (cache/Phontinus).
 */
public class CacheCleaner {
    public static void clean(Context context) {
        if (context != null) {
            FileOps.delete(new File(context.getCacheDir(), "Phontinus"));
        }
    }
}
