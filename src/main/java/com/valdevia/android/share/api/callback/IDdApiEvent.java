/*
 * Called back with the activity for each DingTalk request or response.
 */
package com.valdevia.android.share.api.callback;

import android.app.Activity;

/**
 * 钉钉回调页: 钉钉送来的请求或结果先经它回到分享服务
 */
public interface IDdApiEvent {

    void onReq(Activity activity);

    void onResp(Activity activity);
}
