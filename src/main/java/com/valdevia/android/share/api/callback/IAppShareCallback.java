package com.valdevia.android.share.api.callback;

public interface IAppShareCallback {

    /**
     * @param result 是否已分享 (短信编辑页已打开, 或文字已复制且应用已拉起)
     * @param isLaunchAppSuccess 目标应用是否已拉起
     */
    void onResult(boolean result, boolean isLaunchAppSuccess);
}
