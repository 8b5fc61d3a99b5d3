package com.amap.api.services.a;

import android.content.Context;
import android.content.SharedPreferences;

import com.autonavi.amap.app.AMapAppGlobal;

import unnamed.PluginBean;

/**
 * Per-plugin counters (such as the plugin's crash count) kept in a preferences file, counted for
 * each plugin name and version apart.
 */
public final class oi {
    public static int getLocPluginCount(PluginBean bean, String spName, String key) {
        return prefs(spName).getInt(key(bean, key), 0);
    }

    public static void addLocPluginCount(PluginBean bean, String spName, String key, int count) {
        SharedPreferences prefs = prefs(spName);
        String name = key(bean, key);
        prefs.edit().putInt(name, prefs.getInt(name, 0) + count).apply();
    }

    private static SharedPreferences prefs(String spName) {
        return AMapAppGlobal.getApplication().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    private static String key(PluginBean bean, String key) {
        return key + "_" + bean.name + "_" + bean.version;
    }
}
