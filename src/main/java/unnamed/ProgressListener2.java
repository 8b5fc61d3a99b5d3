package unnamed;

/**
 * Hears a download's progress in bytes.
 */
public interface ProgressListener2 {
    void onProgress(long current, long total);
}
