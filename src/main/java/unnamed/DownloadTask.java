/*
 * Lets callers stop a download with cancel() and check for that with isCancelled().
 */
package unnamed;

/**
 * 一个可取消的下载任务
 */
public interface DownloadTask {
    boolean isCancelled();

    void cancel();
}
