package com.alibaba.security.ccrc.service;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;

import com.alibaba.security.ccrc.interfaces.ICcrcConfig;

/**
 * Stand-in for the CCRC content-check SDK's global context. Collection is enabled for a device
 * that can record 16 kHz mono 16-bit PCM.
 */
public class CcrcContext {
    static volatile ICcrcConfig config;
    static volatile boolean logEnable;

    public static void init(Context context, ICcrcConfig ccrcConfig) {
        config = ccrcConfig;
        ccrcConfig.onDeviceConfig(context != null && AudioRecord.getMinBufferSize(16000,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) > 0);
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }
}
