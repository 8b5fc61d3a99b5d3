package com.veldavan.face.config;

/**
 * 下发的 SDK 动作
 */
public class SDKAction {
    public String actionName;
}
