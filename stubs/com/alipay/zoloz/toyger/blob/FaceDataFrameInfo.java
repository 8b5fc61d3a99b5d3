package com.alipay.zoloz.toyger.blob;

/**
 * Stand-in for the ZOLOZ Toyger SDK's face-data frame info: info_cache holds the protocol token
 * that the frames are bound to.
 */
public class FaceDataFrameInfo {
    public static volatile String info_cache;
}
