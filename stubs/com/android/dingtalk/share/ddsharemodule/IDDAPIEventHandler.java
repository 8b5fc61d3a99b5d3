package com.android.dingtalk.share.ddsharemodule;

import com.android.dingtalk.share.ddsharemodule.message.BaseResp;

/**
 * Stand-in for the DingTalk share SDK's result handler.
 */
public interface IDDAPIEventHandler {

    void onResp(BaseResp resp);
}
