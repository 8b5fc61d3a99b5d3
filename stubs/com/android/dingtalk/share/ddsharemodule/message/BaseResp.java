package com.android.dingtalk.share.ddsharemodule.message;

/**
 * Stand-in for the DingTalk share SDK's result: 0 is success.
 */
public class BaseResp {
    public int mErrCode;
    public String mErrStr;
    public String mTransaction;
}
