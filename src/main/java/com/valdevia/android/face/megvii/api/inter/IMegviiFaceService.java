/*
 * Starts a liveness check from an activity with a biz token and reports through
 * IFaceVerifyCallback.
 */
package com.valdevia.android.face.megvii.api.inter;

import android.app.Activity;

/**
 * 旷视活体检测服务
 */
public interface IMegviiFaceService {
    void startVerify(Activity activity, String bizToken, IFaceVerifyCallback callback);
}
