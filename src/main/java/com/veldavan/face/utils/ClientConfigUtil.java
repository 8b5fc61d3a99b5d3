package com.veldavan.face.utils;

/**
 * 客户端配置工具: 客户端配置只保存在协议中 (VerifyConfig), 这里没有另外的缓存要清
 */
public class ClientConfigUtil {
    public static void reset() {
    }
}
