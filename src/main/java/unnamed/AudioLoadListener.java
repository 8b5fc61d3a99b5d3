package unnamed;

/**
 * Hears an audio load on the main thread: the local path, the download's progress, or the error.
 */
public interface AudioLoadListener {
    void onSuccess(String path);

    void onProgress(long current, long total);

    void onError(AudioLoadException e);
}
