/*
 * Callback contract that receives an index as progress advances, then a final position with its
 * info.
 */
package unnamed;

public interface ProgressListener {

    void onProgress(long index);

    void onComplete(long current, ProgressInfo info);
}
