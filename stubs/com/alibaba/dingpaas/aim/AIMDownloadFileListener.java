package com.alibaba.dingpaas.aim;

import com.alibaba.dingpaas.base.DPSError;

/**
 * Stand-in for the AIM SDK's callback of a media download.
 */
public interface AIMDownloadFileListener {
    void onCreate(String taskId);

    void onStart();

    void onProgress(long current, long total);

    void onSuccess(String path);

    void onFailure(DPSError error);
}
