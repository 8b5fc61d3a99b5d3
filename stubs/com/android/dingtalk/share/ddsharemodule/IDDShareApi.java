package com.android.dingtalk.share.ddsharemodule;

import android.content.Intent;

import com.android.dingtalk.share.ddsharemodule.message.BaseReq;

/**
 * Stand-in for the DingTalk share SDK's API handle (see DDShareApiFactory).
 */
public interface IDDShareApi {

    boolean isDDAppInstalled();

    boolean isDDSupportAPI();

    /** Hands a request to DingTalk; false when DingTalk is absent. */
    boolean sendReq(BaseReq req);

    /** Reads the result DingTalk sent back in the intent and gives it to the handler. */
    boolean handleIntent(Intent intent, IDDAPIEventHandler handler);
}
