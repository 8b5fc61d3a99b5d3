package com.valdevia.android.share.api.callback;

public interface IDDShareCallback {

    /** 钉钉送回的结果: errCode 0 成功, 其它失败或取消 */
    void onFinish(int errCode, String errStr);
}
