/*
 * Wraps one private SharedPreferences file holding the one-app bundle, switch, engine, step and
 * tenant records. Each setter writes one key with apply(), so the write to disk is asynchronous.
 * String getters return an empty string for a key never stored. Step states and versions are ints
 * keyed by step number.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * one-app (租户) 模式的保存: bundle 名单与信息, 切换时的 bundle 信息, 切换结果, 各步骤的状态与版本记录,
 * 租户记录与引擎版本
 */
public class OneAppPrefs {
    public static final String NAME = "ajx_bundle_one_app";

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    private static String get(Context context, String key) {
        // An empty string stands for "never stored"; callers cannot tell it from a stored empty
        // value.
        return prefs(context).getString(key, "");
    }

    public static void setBundleNames(Context context, String names) {
        put(context, "bundle_names", names);
    }

    public static String getBundleNames(Context context) {
        return get(context, "bundle_names");
    }

    public static void setBundleInfo(Context context, String info) {
        put(context, "bundle_info", info);
    }

    public static String getBundleInfo(Context context) {
        return get(context, "bundle_info");
    }

    public static void setSwitchBundleInfo(Context context, String info) {
        put(context, "switch_bundle_info", info);
    }

    public static String getSwitchBundleInfo(Context context) {
        return get(context, "switch_bundle_info");
    }

    /** 切换引擎时保存的 bundle 信息 */
    public static String getCachedBundleInfo(Context context) {
        // Reads the same "switch_bundle_info" key that setSwitchBundleInfo writes.
        return getSwitchBundleInfo(context);
    }

    public static void setSwitchDone(Context context, boolean done) {
        prefs(context).edit().putBoolean("switch_done", done).apply();
    }

    public static boolean getSwitchFlag(Context context) {
        // Returns false when setSwitchDone was never called.
        return prefs(context).getBoolean("switch_done", false);
    }

    public static void setEngineBundleNames(Context context, String names) {
        put(context, "engine_bundle_names", names);
    }

    public static void setEngineInfo(Context context, String info) {
        put(context, "engine_info", info);
    }

    public static void setEngineVersion(Context context, String version) {
        put(context, "engine_version", version);
    }

    public static String getEngineVersion(Context context) {
        return get(context, "engine_version");
    }

    /** 记录第 step 步的状态 */
    public static void recordState(int step, Context context, int value) {
        // Step 3 is stored under "state_3", the same key getFlag reads, where 0 is returned if
        // nothing was recorded.
        prefs(context).edit().putInt("state_" + step, value).apply();
    }

    public static int getFlag(int step, Context context) {
        return prefs(context).getInt("state_" + step, 0);
    }

    public static void recordVersion(int step, Context context, int version) {
        prefs(context).edit().putInt("version_" + step, version).apply();
    }

    /** 上次记录的租户, 并记下当前租户 */
    public static String getTenantRecord(Context context, String eid) {
        String last = get(context, "tenant");
        // The old value is read before the new one is written, so the first call returns "" and a
        // call with "b" after one with "a" returns "a".
        put(context, "tenant", eid);
        return last;
    }
}
