package unnamed;

import java.io.File;

public class StorageUtils {
    /**
     * Deletes what the directory holds and keeps the directory.
     */
    public static void cleanDirectory(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                FileOps.delete(child);
            }
        }
    }
}
