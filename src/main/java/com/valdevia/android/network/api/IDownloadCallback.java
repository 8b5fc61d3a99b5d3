/*
 * Reports a download as a start with length, headers and status, then progress updates, and
 * finally either a finish with a Result or an error with a status.
 */
package com.valdevia.android.network.api;

import java.util.List;
import java.util.Map;

/**
 * 下载过程回调
 */
public interface IDownloadCallback {

    void onStart(long contentLength, Map<String, List<String>> headers, int statusCode);

    void onProgressUpdate(long currentLength, long totalLength);

    void onFinish(Result result);

    void onError(int errorCode, int statusCode);
}
