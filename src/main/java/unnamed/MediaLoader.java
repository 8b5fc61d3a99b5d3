/*
 * Downloads IM media files synchronously on top of the asynchronous AIM media service. A single
 * process-wide instance owns a temp directory under the app root, which it creates or empties when
 * first used. Each download passes a DownloadListener to the service call. It then blocks the
 * calling thread on the listener's latch for up to 30 seconds, and either returns the local path
 * or throws AudioLoadException. Error codes are -2 for missing arguments, -4 for no media service,
 * -7 for a timeout, -8 for an interrupt, and -1 when nothing more specific is known.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.dingpaas.aim.AIMDownloadFileListener;
import com.alibaba.dingpaas.aim.AIMDownloadFileParam;
import com.alibaba.dingpaas.aim.AIMMediaService;
import com.alibaba.dingpaas.base.DPSError;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MediaLoader {

    /**
     * Runs once, on the first getInstance call, through the holder class. A regular file at the
     * path is replaced by a directory, and an existing directory is emptied, so files from an
     * earlier process are dropped.
     */
    private MediaLoader() {
        tmpDir = FileUtil2.getRootDir() + File.separator + "media" + File.separator + "tmp";

        File file = new File(tmpDir);
        if (!file.exists()) {
            FileOps.mkdirs(file);
        } else if (file.isFile()) {
            FileOps.delete(file);
            FileOps.mkdirs(file);
        } else if (file.isDirectory()) {
            StorageUtils.cleanDirectory(file);
        }
    }

    public static MediaLoader getInstance() {
        return MediaLoader.SingletonHolder.getInstance();
    }

    public final String tmpDir;

    public String downloadMediaWithClient(AimClient aimClient, String url, String mediaId, final ProgressListener2 listener) throws AudioLoadException {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mediaId)) {
            AudioLoadException exception = new AudioLoadException(-2, "url and media id can not be null.");
            Logger.e("IMMediaLoader", exception.toString());
            throw exception;
        }

        // Shares the download path with downloadMediaWithUrl; only the way the media service is
        // found differs.
        return downloadWithService(aimClient.getImManager().getMediaService(), url, mediaId, listener);
    }

    public final String downloadWithService(AIMMediaService mediaService, String url, String mediaId, final ProgressListener2 listener)
            throws AudioLoadException {
        // A null service is reported as not logged in, with code -4.
        if (mediaService == null) {
            AudioLoadException exception = new AudioLoadException(-4, String.format("%s, you are not login.", "download file fail"));
            Logger.e("IMMediaLoader", exception.toString());
            throw exception;
        }
        AIMDownloadFileParam params = new AIMDownloadFileParam();
        params.downloadUrl = url;
        // The media ID is used as the file name, so two downloads with the same ID write to one
        // destination path.
        String destPath = tmpDir + File.separator + mediaId;
        params.path = destPath;

        if (Logger.isDebug) {
            Logger.d("IMMediaLoader", "download url: " + params.downloadUrl);
        }
        DownloadListener downloadListener = new DownloadListener(params.downloadUrl, listener);
        mediaService.downloadFile(params, downloadListener);
        try {
            // Blocks until onSuccess or onFailure counts the latch down, or until the timeout.
            downloadListener.awaitDownload();
            // Success needs both the flag and a non-empty path; otherwise control falls through to
            // the throw below.
            String localPath = downloadListener.isSuccess() ? downloadListener.getLocalPath() : null;
            if (!TextUtils.isEmpty(localPath)) {
                return localPath;
            }
        } catch (AudioLoadException e) {
            Logger.e("IMMediaLoader", e.toString());
        }

        // Reached on failure, timeout, interrupt, or a success with an empty path. In that last
        // case error is null, and getError supplies the generic -1 exception.
        throw downloadListener.getError();
    }


    public String downloadMediaWithUrl(String imUrl, String mediaId, final ProgressListener2 listener) throws AudioLoadException {
        if (TextUtils.isEmpty(imUrl) || TextUtils.isEmpty(mediaId)) {
            AudioLoadException exception = new AudioLoadException(-2, "url and media id can not be null.");
            Logger.e("IMMediaLoader", exception.toString());
            throw exception;
        }
        // The domain taken from the URL selects which ClientManager client's media service runs
        // the download.
        String domain = StreamUtils.extractImDomain(imUrl);
        return downloadWithService(ClientManager.getInstance().getClient(domain).getImManager().getMediaService(), imUrl, mediaId, listener);
    }

    public String downloadMedia(String imUrl, String mediaId)
            throws AudioLoadException {
        return downloadMediaWithUrl(imUrl, mediaId, null);
    }

    /**
     * One-shot bridge from SDK callbacks to the waiting thread. Its fields are volatile and are
     * written before countDown, so the waiter reads them once await returns.
     */
    public static final class DownloadListener implements AIMDownloadFileListener {
        public final String url;
        public final ProgressListener2 progressListener;
        public final CountDownLatch latch = new CountDownLatch(1);
        public volatile String localPath;
        public volatile boolean success;
        public volatile AudioLoadException error;

        public DownloadListener(String downloadUrl, ProgressListener2 listener) {
            url = downloadUrl;
            progressListener = listener;
        }

        public String getLocalPath() {
            return localPath;
        }

        public AudioLoadException getError() {
            // Fills in a generic code -1 exception when none was stored, so the caller always has
            // something to throw.
            if (error == null) {
                error = new AudioLoadException(-1, "unknown error.");
            }

            return error;
        }

        public boolean isSuccess() {
            return success;
        }

        public void awaitDownload() throws AudioLoadException {
            try {
                // await returns false when 30 seconds pass without either callback.
                if (!latch.await(30, TimeUnit.SECONDS)) {
                    error = new AudioLoadException(-7, "download time out, url: " + url);
                    throw error;
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag that await cleared, so callers further up can still
                // see it.
                Thread.currentThread().interrupt();
                error = new AudioLoadException(-8, "download thread interrupted, url: " + url);
                throw error;
            }
        }

        @Override
        public void onCreate(String s) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onProgress(long current, long notify) {
            if (progressListener != null) {
                progressListener.onProgress(current, notify);
            }
        }

        @Override
        public void onSuccess(String path) {
            // Both fields are set before countDown, so the released thread sees them.
            success = true;
            localPath = path;
            latch.countDown();
        }

        @Override
        public void onFailure(DPSError error) {
            // success stays false, so downloadWithService throws this exception through getError.
            this.error = new AudioLoadException(error);
            latch.countDown();
            Logger.e("IMMediaLoader", this.error.toString());
        }
    }

    /**
     * 使用静态内部类实现单例模式
     */
    public static class SingletonHolder {
        /**
         * The JVM initializes this lazily and thread-safely the first time the holder class is
         * used.
         */
        public static final MediaLoader INSTANCE = new MediaLoader();

        public static MediaLoader getInstance() {
            return INSTANCE;
        }
    }
}
