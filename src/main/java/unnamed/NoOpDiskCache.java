package unnamed;

import java.io.File;

/**
 * A default empty disk cache that does nothing.
 */
public class NoOpDiskCache implements DiskCache {

    @Override
    public File getCacheFile(ErrorInfo safeKey) {
        // Always null, so callers must treat every entry as absent.
        return null;
    }

    @Override
    public void putCache(ErrorInfo key, DiskCache.Writer writer) {
        // do nothing.
    }
}
