package unnamed;

import androidx.annotation.Nullable;

import java.io.File;

/**
 * A cache of files on disk, by key.
 */
public interface DiskCache {

    /**
     * Writes the data of one entry to the file it is given.
     */
    interface Writer {
        boolean write(File file);
    }

    @Nullable
    File getCacheFile(ErrorInfo key);

    void putCache(ErrorInfo key, Writer writer);
}
