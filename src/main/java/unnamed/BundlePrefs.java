/*
 * Static helpers around one private SharedPreferences file, ajx_bundle_download; each call opens
 * it through prefs and writes with apply. "response" holds the last update response, "state" the
 * unfinished patch group, and each eid key holds that bundle's info. Reads return "" for an absent
 * key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 引擎下载路径的保存: 上次的更新响应, 未完成的补丁组, 各 bundle 的下载状态 (按 eid)
 */
public class BundlePrefs {
    public static final String NAME = "ajx_bundle_download";

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveResponse(Context context, String response) {
        putString(context, "response", response);
    }

    public static String readLastResponse(Context context) {
        return prefs(context).getString("response", "");
    }

    /** 保存未完成的补丁组 ("" 为清除) */
    public static void clearState(Context context, String state) {
        putString(context, "state", state);
    }

    public static String readState(Context context) {
        return prefs(context).getString("state", "");
    }

    public static String readBundleInfo(Context context, String eid) {
        return prefs(context).getString(eid, "");
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Cache entries are keyed "cache_" plus the bundle name, so clearing one name leaves the
     * others.
     */
    public static void clearBundleCache(Context context, String name) {
        prefs(context).edit().remove("cache_" + name).apply();
    }

    /**
     * The key is "status_" plus the slot, so slot 3 writes the int under "status_3".
     */
    public static void setStatus(int slot, Context context, int value) {
        prefs(context).edit().putInt("status_" + slot, value).apply();
    }
}
