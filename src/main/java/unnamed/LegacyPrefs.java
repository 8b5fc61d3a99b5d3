/*
 * Stores string and int values in one private SharedPreferences file. String getters fall back to
 * an empty default for absent keys, and each write goes through apply. Some methods share a key:
 * readLastVersion returns what saveResponse stored, getPendingUpdate returns the same "state"
 * value as readState, and getLegacyVersion reads "version_code" as a string while the int methods
 * use it as an int.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 引擎模式 (非 one-app) 的保存: bundle 名单与信息, 引擎版本, 应用版本, 更新响应与未完成的补丁组
 */
public class LegacyPrefs {
    public static final String NAME = "ajx_bundle_legacy";

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, String value) {
        // apply makes the value visible to getters at once but writes it to disk in the
        // background.
        prefs(context).edit().putString(key, value).apply();
    }

    private static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void saveResponse(Context context, String response) {
        put(context, "response", response);
    }

    public static String readLastVersion(Context context) {
        // Returns the "response" string that saveResponse stored.
        return get(context, "response");
    }

    public static void saveState(Context context, String state) {
        put(context, "state", state);
    }

    public static String readState(Context context) {
        return get(context, "state");
    }

    /** 未完成的补丁组 */
    public static String getPendingUpdate(Context context) {
        // Reads the same key as readState, so both give identical values.
        return readState(context);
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

    public static void setEngineBundleNames(Context context, String names) {
        put(context, "engine_bundle_names", names);
    }

    public static void setEngineInfo(Context context, String info) {
        put(context, "engine_info", info);
    }

    public static void setEngineVersion(Context context, String version) {
        put(context, "engine_version", version);
    }

    /** 保存的应用版本号; 旧版本存为字符串时抛 ClassCastException */
    public static int getVersionCode(Context context) {
        // An absent key gives 0; setVersionCode writes this key as an int.
        return prefs(context).getInt("version_code", 0);
    }

    public static String getVersionName(Context context) {
        return get(context, "version_name");
    }

    /** 旧版本保存的字符串版本号 */
    public static String getLegacyVersion(Context context) {
        // After setVersionCode has stored an int under this key, getString throws
        // ClassCastException.
        return get(context, "version_code");
    }

    public static void setVersionCode(Context context, int code) {
        prefs(context).edit().putInt("version_code", code).apply();
    }

    public static void setVersionName(Context context, String name) {
        put(context, "version_name", name);
    }

    public static int getCurrentVersionCode() {
        // The provider's value is cast to int to match the int stored by setVersionCode.
        return (int) AppVersionProvider.getVersionCode();
    }

    public static String getCurrentVersionName() {
        return AppVersionProvider.getAppVersion();
    }
}
