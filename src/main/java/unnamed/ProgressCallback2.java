package unnamed;

/**
 * Receives a connection's body progress: bytes so far and the total (-1 when unknown).
 */
public interface ProgressCallback2 {
    void onProgress(long current, long total);
}
