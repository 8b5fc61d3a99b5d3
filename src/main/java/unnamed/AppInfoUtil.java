/*
 * Keeps the app and device identity values for this process in static fields: channel, process
 * suffix, app name and session. It also passes through lookups of device IDs, configuration values
 * and the stored version code via ServiceLocator. getProcessSuffix, getAppName and getSessionId
 * fill their field only when it is empty or zero, so later calls return the cached value until the
 * field is cleared. resetSession zeroes the session fields so the next getSessionId draws a fresh
 * ID from SystemUtil.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;

import com.valdevia.android.deviceid.api.IDeviceIdService;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;
import com.valdevia.android.localstorage.api.namespace.SharePreferenceName;
import com.valdevia.global.AMapAppGlobal;
import com.ut.device.UTDevice;

@SuppressLint("NewApi")
public class AppInfoUtil {

    /**
     * 渠道号
     */
    public static String channel;
    /**
     * 进程名（本身全名，或简短名称-后名）
     */
    public static String processSuffix;
    /**
     * 应用名称
     */
    public static String appName;
    /**
     * 会话id
     */
    public static long sessionId;
    public static long sessionStartTime;

    /**
     * 产品编号
     *
     * @return 产品编号
     */
    public static String getProductId() {
        return "10880";
    }

    /**
     * 获得bizVersionCode 应用版本Code
     */
    public static String getBizVersionCode() {
        // Reads bizVersionCode from the shared-preferences namespace of the local storage service;
        // a missing entry yields an empty string.
        return ((ILocalStorageService) ServiceLocator.getService(ILocalStorageService.class))
            .get(SharePreferenceName.SharedPreferences.toString()).getString("bizVersionCode", "");
    }

    /**
     * 设置渠道号，为 null 或 "amap" 时清空
     */
    public static void setChannel(String otherCn) {
        try {
            // A null or the reserved literal clears the channel, so getChannel then returns null
            // rather than an encoded value.
            if (otherCn == null || "amap".equals(otherCn)) {
                channel = null;
                return;
            }
            // Stores the Uri.encode result; any exception is logged and leaves the previous
            // channel unchanged.
            channel = Uri.encode(otherCn, "UTF-8");
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }

    public static String getDeviceUniqueId() {
        return ((IDeviceIdService) ServiceLocator.getService(IDeviceIdService.class)).getDiu();
    }

    public static String getAlternateDeviceId() {
        return ((IDeviceIdService) ServiceLocator.getService(IDeviceIdService.class)).getAdiu();
    }

    public static String getUtdid() {
        return UTDevice.getUtdid(AMapAppGlobal.getApplication());
    }

    public static String getLibraryTag() {
        return LibraryConfig.tag;
    }

    /**
     * 获得sdk版本tag
     *
     * @return sdk版本tag
     */
    public static String getSdkVersionTag() {
        return "ANDH" + ((AppContextProvider) ServiceLocator.getService(AppContextProvider.class)).getAppContext()
            .getConfig().getValue("sdkVersion");
    }

    public static String getEid() {
        return ((AppContextProvider) ServiceLocator.getService(AppContextProvider.class)).getAppContext().getConfig()
            .getValue("eid");
    }

    /**
     * 获取进程简称
     */
    public static String getProcessSuffix() {
        // The suffix is computed once and cached; an empty result falls back to "00", so this
        // method never returns null or an empty string.
        if (TextUtils.isEmpty(processSuffix)) {
            processSuffix = computeSimpleProcessName();
        }
        if (TextUtils.isEmpty(processSuffix)) {
            processSuffix = "00";
        }
        return processSuffix;
    }

    public static synchronized void resetSession() {
        sessionId = 0;
        sessionStartTime = 0;
    }

    /**
     * 进程后名
     */
    public static String computeSimpleProcessName() {
        // Cuts the name at its last space, then keeps the text after the last dot:
        // "com.example.app" becomes "app". A name with no dot, or whose first dot is at index 0,
        // is returned as trimmed.
        String otherSuffix = ProcessNameUtils.getProcessName(AMapAppGlobal.getApplication());
        int index = otherSuffix.lastIndexOf(' ');
        if (index != -1) {
            otherSuffix = otherSuffix.substring(0, index);
        }
        if (otherSuffix.indexOf(".") > 0) {
            index = otherSuffix.lastIndexOf(".");
            return otherSuffix.substring(index + 1);
        }
        return otherSuffix;
    }

    public static long getSessionStartTime() {
        return sessionStartTime;
    }

    public static String getAppName() {
        if (TextUtils.isEmpty(appName)) {
            String otherName = ThemeUtils.getAppLabel();
            // The label is cached, with "app" used when the label is null or empty.
            appName = TextUtils.isEmpty(otherName) ? "app" : otherName;
        }
        // A cached label reading "null" in any letter case is reported as "app" but stays stored
        // as it is.
        return "null".equalsIgnoreCase(appName) ? "app" : appName;
    }

    public static String getChannel() {
        return channel;
    }

    public static long getSessionId() {
        // Zero marks that no session exists yet, so an ID is generated on first use and reused
        // until resetSession.
        if (sessionId == 0) {
            sessionId = SystemUtil.newSessionId();
        }
        return sessionId;
    }

    public static String getApplicationInfo() {
        return SystemUtil.getAppInfo(AMapAppGlobal.getApplication()).toString();
    }
}
