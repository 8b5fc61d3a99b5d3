/*
 * Holds an app's string configuration as a key/value map, built by fromJson from flat JSON text
 * such as what readAssetConfig returns, and answers typed questions about it. Read-only settings
 * come from the map. Runtime values such as channel, token, privacy consent and a debug host
 * override live in a separate AttributeStore. putStoredValue and getStoredValue lock that store
 * while they use it. The constructor needs a versionName entry and writes a derived dibv entry
 * back into the very map the caller passed, so the caller sees that addition too.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig2 {

    /**
     * Kept as the caller's own map rather than a copy, and the constructor adds to it.
     */
    public final Map<String, String> config;
    /**
     * Runtime values kept apart from config; putStoredValue and getStoredValue synchronize on this
     * object around every read and write.
     */
    public final AttributeStore store = new AttributeStore();

    public AppConfig2(Map<String, String> config) {
        this.config = config;
        // versionName must be present, or lastIndexOf throws NullPointerException. dibv is the
        // text after the last dot: 2.3.15 gives 15, and a name with no dot gives i = 0 and stores
        // the whole name.
        String versionName = config.get("versionName");
        int i = versionName.lastIndexOf(".") + 1;
        config.put("dibv", versionName.substring(i));
    }

    public static AppConfig2 fromJson(String json) {
        Map<String, String> mapConfig = jsonToMap(json);
        return new AppConfig2(mapConfig);
    }

    /**
     * Lines are joined without their line breaks, which JSON parsing does not need. An IOException
     * is printed and the text read so far is returned, which is empty if the asset could not be
     * opened.
     */
    public static String readAssetConfig(Context context) {
        StringBuilder buffer = new StringBuilder();
        try {
            InputStream is = context.getAssets().open("app_config");
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return buffer.toString();
    }

    /**
     * Null or empty input, or text that is not a JSON object, yields an empty map rather than an
     * error. Every value is flattened with optString, so a JSON true becomes the string "true".
     */
    public static Map<String, String> jsonToMap(String jsonConfig) {
        Map<String, String> config = new HashMap<>(20);
        if (TextUtils.isEmpty(jsonConfig)) {
            return config;
        }

        try {
            JSONObject json = new JSONObject(jsonConfig);
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                config.put(key, json.optString(key));
            }
        } catch (JSONException ignored) {
        }

        return config;
    }

    public String getAppLabel(Context appContext) {
        // Needs labelRes to name a string resource; a label given as a literal leaves labelRes 0,
        // and getString then throws.
        return appContext.getString(appContext.getApplicationInfo().labelRes);
    }

    public Drawable getAppIconDrawable(Context appContext) {
        return ContextCompat.getDrawable(appContext, appContext.getApplicationInfo().icon);
    }

    @IdRes
    public int getAppIcon(Context appContext) {
        return appContext.getApplicationInfo().icon;
    }

    /**
     * 从配置信息中根据 key 获取对应的 value
     *
     * @param name       指定的 key
     * @param defaultStr 缺省值
     * @return 对应的 value
     */
    public String getConfigOr(String name, String defaultStr) {
        // Uses containsKey rather than a null check, so a key mapped to null returns null, not the
        // default.
        if (config.containsKey(name)) {
            return config.get(name);
        }

        return defaultStr;
    }

    /**
     * 获取终端标识
     *
     * @return 终端标识
     */
    public String getTerminalId() {
        // An explicit terminalId wins unless it is the literal "-1"; a missing key also returns
        // null here. Otherwise flags decide: isOneApp=true with isEtravelOneApp=true gives "8",
        // and the cruise and etravel flags are read only when isOneApp is true.
        String terminalId = getConfig("terminalId");
        if (!"-1".equals(terminalId)) {
            return terminalId;
        }
        if ("true".equals(getConfig("isOneApp"))) {
            if ("true".equals(getConfig("isCruiseOneApp"))) {
                return "6";
            } else if ("true".equals(getConfig("isEtravelOneApp"))) {
                return "8";
            } else {
                return "4";
            }
        } else {
            return "1";
        }
    }

    public String getConfig(String name) {
        return config.get(name);
    }

    /**
     * 获取渠道信息，未设置时返回 "app"
     *
     * @return 返回值
     */
    public String getChannel() {
        // An empty stored channel is treated the same as an unset one.
        String channel = getStoredValue("channel", "");
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        return "app";
    }

    /**
     * 获取服务令牌。
     *
     * @return 服务令牌
     */
    public String getToken() {
        return getStoredValue("token", "");
    }

    @ColorInt
    public int getColor(String name) {
        return ColorUtils.parseColor(getConfig(name));
    }

    /**
     * 是否开启AJX Debug模式
     *
     * @return true / false
     */
    public boolean isAjxDebug() {
        // Boolean.valueOf is true only for "true" in any case, so a missing key gives false.
        return Boolean.valueOf(getConfig("isAjxDebug"));
    }

    /**
     * 是否是任意一种OneApp形态
     *
     * @return true / false
     */
    public boolean isAnyOneApp() {
        // True if any one of the three flags is set, unlike getTerminalId, where the cruise and
        // etravel flags matter only together with isOneApp.
        return Boolean.parseBoolean(getConfig("isOneApp")) || Boolean.parseBoolean(getConfig("isCruiseOneApp"))
                || Boolean.parseBoolean(getConfig("isEtravelOneApp"));
    }

    /**
     * @return 返回网关 Host
     */
    public String getApiHost() {
        // A non-empty stored changeHost overrides apiHost, but only while isAjxDebug is on;
        // otherwise the stored value is ignored.
        if (isAjxDebug()) {
            String storageApiHost = getStoredValue("changeHost", "");
            if (!TextUtils.isEmpty(storageApiHost)) {
                return storageApiHost;
            }
        }

        return getConfig("apiHost");
    }

    public void setAgreePrivacy(boolean isAgreePrivacy) {
        store.set("isAgreePrivacy", isAgreePrivacy);
    }

    public boolean isAgreePrivacy() {
        // False until setAgreePrivacy has stored a value.
        return getStoredValue("isAgreePrivacy", false);

    }

    public void putStoredValue(@NonNull String key, @Nullable Object value) {
        synchronized (store) {
            store.set(key, value);
        }
    }

    /**
     * The cast is unchecked, so a stored value of another type than T fails with
     * ClassCastException where the caller assigns it, not here.
     */
    public <T> T getStoredValue(String key, T defaultValue) {
        synchronized (store) {
            if (store.contains(key)) {
                return (T) store.get(key);
            } else {
                return defaultValue;
            }
        }
    }

    /**
     * This method and the getValue, getString and getProperty methods below are plain aliases of
     * putStoredValue, getStoredValue and getConfig.
     */
    public void put(@NonNull String key, @Nullable Object value) {
        putStoredValue(key, value);
    }

    public <T> T getValue(String key, T defaultValue) {
        return getStoredValue(key, defaultValue);
    }

    public String getValue(String name) {
        return getConfig(name);
    }

    public String getString(String name) {
        return getConfig(name);
    }

    public String getProperty(String name) {
        return getConfig(name);
    }

    public String getAppCode() {
        return getConfig("appCode");
    }

    public String getAppKey() {
        return getConfig("appKey");
    }

    public boolean isDebug() {
        return Boolean.parseBoolean(getConfig("isDebug"));
    }

    public boolean isDebugEnabled() {
        return isDebug();
    }

    public boolean isEncryptDisabled() {
        return Boolean.parseBoolean(getConfig("isEncryptDisabled"));
    }

    public boolean isWifiSignalEnabled() {
        return Boolean.parseBoolean(getConfig("isWifiSignalEnabled"));
    }

    /** 最近一次下发的云控配置的 MD5, 未下发时为 null */
    public String getConfigMd5() {
        return getStoredValue("configMd5", null);
    }

    public int getAppIconResId(Context appContext) {
        return getAppIcon(appContext);
    }

    public String getAppName(Context appContext) {
        return getAppLabel(appContext);
    }
}
