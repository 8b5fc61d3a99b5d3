/*
 * Downloads a URL to a file synchronously. Each try sends a JSON request to the network service
 * and blocks on a latch until its callback finishes, fails, or two minutes pass. Callbacks are
 * forwarded to the optional listener. A try counts only when onFinish ran, and the file from a
 * failed try is deleted before the next one.
 */
package unnamed;

import com.valdevia.android.network.api.IDownloadCallback;
import com.valdevia.android.network.api.INetworkService;
import com.valdevia.android.network.api.Result;

import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Blocking download through the network service: fetches url into dir/fileName, trying again up to
 * retryTimes times; a failed try leaves no file. The listener (may be null) gets the service's
 * callbacks.
 */
public class DownloadUtil {
    /**
     * Makes retryTimes + 1 tries in all; for example, retryTimes 2 gives up to three. A negative
     * value makes no tries and returns false.
     */
    public static boolean download(String url, String dir, String fileName, IDownloadCallback listener, int retryTimes) {
        File file = new File(dir, fileName);
        for (int i = 0; i <= retryTimes; i++) {
            CountDownLatch done = new CountDownLatch(1);
            // A one-element array lets the callback, a separate class, set the flag that the loop
            // reads after the wait.
            boolean[] finished = {false};
            try {
                String request = new JSONObject().put("url", url).put("file_path", file.getAbsolutePath()).toString();
                ServiceLocator.get(INetworkService.class).download(request, new IDownloadCallback() {
                    @Override
                    public void onStart(long contentLength, Map<String, List<String>> headers, int statusCode) {
                        if (listener != null) {
                            listener.onStart(contentLength, headers, statusCode);
                        }
                    }

                    @Override
                    public void onProgressUpdate(long currentLength, long totalLength) {
                        if (listener != null) {
                            listener.onProgressUpdate(currentLength, totalLength);
                        }
                    }

                    @Override
                    public void onFinish(Result result) {
                        finished[0] = true;
                        done.countDown();
                        if (listener != null) {
                            listener.onFinish(result);
                        }
                    }

                    @Override
                    public void onError(int errorCode, int statusCode) {
                        // An error releases the wait without setting finished, so the try fails.
                        done.countDown();
                        if (listener != null) {
                            listener.onError(errorCode, statusCode);
                        }
                    }
                });
                // The await result is ignored, so a timeout simply leads to the finished check.
                done.await(2, TimeUnit.MINUTES);
            } catch (Exception e) {
                Logger2.logError(e);
            }
            if (finished[0]) {
                return true;
            }
            file.delete();
        }
        return false;
    }
}
