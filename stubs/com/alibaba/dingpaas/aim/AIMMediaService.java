package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the AIM SDK's media service: a download fetches its URL over HTTP into the given
 * path, on the caller's thread.
 */
public class AIMMediaService {

    /**
     * The URL without its query, where the per-request part (token, domain) sits.
     */
    public String getUrlConstantPart(String url) {
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }

    public void downloadFile(AIMDownloadFileParam param, AIMDownloadFileListener listener) {
        listener.onCreate(param.path);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(param.downloadUrl).openConnection();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                listener.onFailure(new DPSError(status, "download failed, http status " + status));
                return;
            }
            listener.onStart();
            long total = connection.getContentLengthLong();
            File file = new File(param.path);
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long current = 0;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    listener.onProgress(current, total);
                }
            }
            listener.onSuccess(param.path);
        } catch (IOException | RuntimeException e) {
            listener.onFailure(new DPSError(-1, "download failed: " + e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
