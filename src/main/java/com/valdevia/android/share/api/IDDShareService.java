/*
 * Checks that DingTalk and its API are available, and drives the callback activity through its
 * create, request, response and finish steps.
 */
package com.valdevia.android.share.api;

import android.app.Activity;
import android.os.Bundle;

import com.valdevia.android.share.api.callback.IDdApiEvent;

/**
 * 钉钉分享服务
 */
public interface IDDShareService {

    boolean isDDInstalled();

    boolean isSupportAPI();

    /** 回调页创建: 读出钉钉送回的内容, 经 event 交回回调页 */
    void onCreate(Bundle savedInstanceState, Activity activity, IDdApiEvent event);

    void onReq(Activity activity);

    /** 把钉钉送回的结果交给发请求时的回调, 并关闭回调页 */
    void onResp(Activity activity);

    void finish(Activity activity);
}
