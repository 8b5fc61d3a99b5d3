package com.tencent.mm.opensdk.modelbase;

/**
 * Stand-in for the WeChat OpenSDK's result: errCode 0 is success, -2 cancelled.
 */
public class BaseResp {
    public int errCode;
    public String errStr;
    public String transaction;
}
