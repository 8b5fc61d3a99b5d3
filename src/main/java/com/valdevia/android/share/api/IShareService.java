/*
 * share asks the ShareStatusCallback for each entry's content and reports each entry's result back
 * to it. launchAppToShare instead sends one text message to the app named by shareApp and answers
 * through IAppShareCallback.
 */
package com.valdevia.android.share.api;

import android.content.Context;

import com.valdevia.android.share.api.callback.IAppShareCallback;
import com.valdevia.android.share.api.callback.ShareStatusCallback;
import com.valdevia.android.share.api.entity.ShareType;

import unnamed.ActivityBridge;

/**
 * 分享服务: 按 ShareType 显示分享面板或直接分享, 或拉起短信/微信/QQ/钉钉分享一段文字
 */
public interface IShareService {

    void share(ActivityBridge activityContext, ShareType types, ShareStatusCallback shareCallback);

    void launchAppToShare(Context context, String message, String shareApp, IAppShareCallback callback);
}
