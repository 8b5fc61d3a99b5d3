/*
 * Each file goes out as a plain PUT with no request signing, unlike an object-storage SDK, which
 * signs every upload with the account's credentials.
 */
package unnamed;

import android.text.TextUtils;

import com.veldavan.face.config.OSSConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the object-storage (OSS) upload SDK. upload() PUTs each queued file, on the
 * caller's thread, to <Endpoint>/<BucketName>/<name> of its OSSConfig. A failed file is error type
 * 0 when the store can't be reached and 1 when it refuses (the message is the store's error
 * Code, or the HTTP status); it is retried while shouldRetry says so, and onFileError returning
 * true stops the batch (onUploadError then lists the files not uploaded). Otherwise
 * onUploadFinished gets the counts, the store's host and the uploaded names.
 */
public class UploadApi {
    public static final UploadApi instance = new UploadApi();
    public static final Pattern ERROR_CODE = Pattern.compile("<Code>([^<]*)</Code>");

    public final List<UploadFile> queue = new CopyOnWriteArrayList<>();
    public final OkHttpClient client = new OkHttpClient();

    public static UploadApi getInstance() {
        return instance;
    }

    public void clearQueue() {
        queue.clear();
    }

    public void addFile(UploadFile file) {
        queue.add(file);
    }

    public void upload(UploadCallback callback) {
        List<UploadFile> files = new ArrayList<>(queue);
        queue.clear();
        List<String> finished = new ArrayList<>();
        String domain = "";
        for (int i = 0; i < files.size(); i++) {
            UploadFile file = files.get(i);
            String bucket = file.config == null ? null : file.config.BucketName;
            int errorType;
            String error;
            int retryTimes = 0;
            do {
                errorType = 1;
                try {
                    Request request = new Request.Builder()
                            .url(file.config.Endpoint + "/" + bucket + "/" + file.name)
                            .put(RequestBody.create(file.data, MediaType.get("application/octet-stream")))
                            .build();
                    try (Response response = client.newCall(request).execute()) {
                        error = response.isSuccessful() ? null : errorCode(response);
                        domain = request.url().host();
                    }
                } catch (IOException | RuntimeException e) {
                    errorType = 0;
                    error = String.valueOf(e.getMessage());
                }
            } while (error != null && callback.shouldRetry(++retryTimes, bucket, file.name));
            if (error == null) {
                finished.add(file.name);
            } else if (callback.onFileError(errorType, bucket, file.name, error)) {
                List<String> left = new ArrayList<>();
                for (UploadFile rest : files.subList(i, files.size())) {
                    left.add(rest.name);
                }
                callback.onUploadError(left.toArray(new String[0]));
                return;
            }
        }
        callback.onUploadFinished(files.size(), finished.size(), domain, finished.toArray(new String[0]));
    }

    public static String errorCode(Response response) throws IOException {
        Matcher matcher = ERROR_CODE.matcher(response.body() == null ? "" : response.body().string());
        return matcher.find() && !TextUtils.isEmpty(matcher.group(1)) ? matcher.group(1) : "HTTP " + response.code();
    }

    public static class UploadFile {
        public int id;
        public String key;
        public String name;
        public byte[] data;
        public OSSConfig config;
        public boolean isNetworking;

        public UploadFile(int id, String key, String name, byte[] data, OSSConfig config, boolean isNetworking) {
            this.id = id;
            this.key = key;
            this.name = name;
            this.data = data;
            this.config = config;
            this.isNetworking = isNetworking;
        }
    }

    public interface UploadCallback {
        boolean shouldRetry(int retryTimes, String bucket, String objectName);

        boolean onFileError(int errorType, String bucket, String objectName, String errorMsg);

        void onUploadFinished(int totalCount, int successCount, String urlDomain, String[] finishList);

        void onUploadError(String[] list);
    }
}
