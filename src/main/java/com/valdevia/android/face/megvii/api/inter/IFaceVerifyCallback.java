/*
 * Three stages reach the caller: a code before start, then a VerifyResult after setup and another
 * after detection.
 */
package com.valdevia.android.face.megvii.api.inter;

import com.valdevia.android.face.megvii.api.bean.VerifyResult;

/**
 * 活体检测回调: 启动前错误 (0 参数为空, 2 相机权限被拒), 初始化结果, 检测结果
 */
public interface IFaceVerifyCallback {
    void onPreStartError(int code);

    void onPreDetectFinish(VerifyResult result);

    void onDetectFinish(VerifyResult result);
}
