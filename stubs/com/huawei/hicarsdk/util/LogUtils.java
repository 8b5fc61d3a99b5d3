package com.huawei.hicarsdk.util;

import android.util.Log;

/**
 * Stand-in for the HiCar SDK's log.
 */
public class LogUtils {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
