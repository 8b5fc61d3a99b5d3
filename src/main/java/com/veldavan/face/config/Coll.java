/*
 * Collection settings; of its three fields only captureFrameLimit has a getter, and it defaults to
 * 0.
 */
package com.veldavan.face.config;

/**
 * 采集配置
 */
public class Coll {
    public String opType;
    public String multiLangVer;
    public int captureFrameLimit;

    public int getCaptureFrameLimit() {
        return captureFrameLimit;
    }
}
