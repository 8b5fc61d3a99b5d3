/*
 * Callback that receives a request's progress as current and total counts.
 */
package unnamed;

public interface ProgressCallback {
    void onProgress(BaseRequest request, long current, long total);
}
