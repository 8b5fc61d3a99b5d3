package com.valdevia.android.share.api.callback;

public interface IWxShareCallBack {

    /** 微信送回的结果: errCode 0 成功, -2 取消, 其它失败 */
    void onFinish(int errCode, String errStr, String transaction);
}
