/*
 * Reads the device's connection state and the SIM operator name from Android system services.
 * Every lookup returns a fallback rather than null.
 */
package com.autonavi.utils.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.valdevia.global.AMapAppGlobal;

/**
 * 网络状态
 */
public class NetworkUtil {

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** 当前网络: "wifi", "mobile" 或 "none" */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork(AMapAppGlobal.getApplication());
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected network that is not Wi-Fi is reported as "mobile". This relies on
        // AMapAppGlobal already holding the application.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** SIM 卡运营商名称, 无法获取时为 "" */
    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getSimOperatorName();
        // Returns "" when there is no telephony service or the name is null.
        return name == null ? "" : name;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no ConnectivityManager or no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
