package com.autonavi.minimap.ajx3.util;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AJX3 engine's debug log: logs while enabled.
 */
public class LogHelper {
    public static boolean enabled;

    public static void init(boolean enabled, Context context) {
        LogHelper.enabled = enabled;
    }

    public static void d(String msg) {
        if (enabled) {
            Log.d("ajx", msg);
        }
    }
}
