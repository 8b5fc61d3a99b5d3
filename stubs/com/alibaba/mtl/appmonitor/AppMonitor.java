package com.alibaba.mtl.appmonitor;

import android.util.Log;

/**
 * Stand-in for Alibaba's app-monitor SDK (an analytics service): alarms are written to the log.
 */
public class AppMonitor {

    public static class Alarm {
        public static void commitSuccess(String module, String point) {
            Log.i("AppMonitor", module + "/" + point + " success");
        }

        public static void commitFail(String module, String point, String errorCode, String errorMsg) {
            Log.w("AppMonitor", module + "/" + point + " fail " + errorCode + " " + errorMsg);
        }
    }
}
