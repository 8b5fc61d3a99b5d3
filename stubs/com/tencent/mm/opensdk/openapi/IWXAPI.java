package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat OpenSDK's API handle (see WXAPIFactory).
 */
public interface IWXAPI {

    boolean isWXAppInstalled();

    /** The API level of the installed WeChat; 0 when it is absent. */
    int getWXAppSupportAPI();

    /** Hands a request to WeChat; false when WeChat is absent. */
    boolean sendReq(BaseReq req);

    /** Reads the result WeChat sent back in the intent and gives it to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
