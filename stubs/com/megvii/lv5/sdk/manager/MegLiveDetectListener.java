package com.megvii.lv5.sdk.manager;

import com.megvii.lv5.sdk.bean.MegliveLocalFileInfo;

/**
 * Stand-in for the Megvii FaceID liveness SDK's detection listener.
 */
public interface MegLiveDetectListener {
    void onPreDetectFinish(int errorCode, String errorMessage);

    void onDetectFinish(int errorCode, String errorMessage, String token);

    void onLivenessFileCallback(String verifyToken);

    void onLivenessLocalFileCallBack(MegliveLocalFileInfo localFileInfo);
}
