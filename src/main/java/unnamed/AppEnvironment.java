/*
 * Static helpers that answer questions about the device and the app: whether the device looks
 * rooted or emulated, per-CP config values read from the bundle-migrate service, and a few
 * platform lookups. The root and emulator checks store their outcome in static fields (rootState,
 * emulatorScore, emulatorCache), so the expensive probes run once and later calls return the
 * stored answer. reportEnvironment builds on isEmulator, adds a dial-intent check and logs both
 * results. The service-backed getters resolve their service through ServiceLocator on each call,
 * and several of them catch exceptions and return null or false instead.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdevia.android.cloud.api.ICloudConfigService;
import com.valdevia.android.map.api.IMapService;
import com.valdevia.android.migrate.api.IBundleMigrateService;
import com.valdevia.android.pay.api.IPayService;
import com.valdevia.android.permission.api.IPermissionService;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * <b>应用环境</b>
 */
public class AppEnvironment {

    public static String productKeyName = "dddyyd";

    /**
     * 本地的 eid 与迁移服务中的 eid 是否不一致
     */
    public static boolean isEidChanged() {
        // Returns true whenever the local eid differs from the migrate service's eid, and also
        // when the service returns null.
        return !ThemeUtils.getEid().equals(AppEnvironment.getYyEid3());
    }

    public static String getMultiCpInfo() {
        try {
            // Any failure to resolve the service or read the info yields null, and getMultiCpValue
            // then turns that null into null as well.
            return ServiceLocator.getService(IBundleMigrateService.class).getMultiCPSaasInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Public and mutable, so it can be set directly or through setDebugFlag; it defaults to false.
     */
    public static boolean isDebugFlag;

    public static boolean isDebugFlag() {
        return isDebugFlag;
    }

    public static void setDebugFlag(boolean debugFlag) {
        isDebugFlag = debugFlag;
    }

    public static boolean trustFlag;

    /**
     * Cached root result: -1 means not yet checked, 1 means rooted and 0 means not rooted;
     * isRooted fills it in on the first call.
     */
    public static int rootState = -1;

    public static boolean isTrustFlag() {
        return trustFlag;
    }

    public static void setTrustFlag(boolean trustFlag) {
        AppEnvironment.trustFlag = trustFlag;
    }

    //检测手机是否被root.
    public static boolean isRooted() {

        // A cached answer returns at once, so after the first probe the filesystem is not checked
        // again.
        if (AppEnvironment.rootState == 1) {
            return true;
        }
        if (AppEnvironment.rootState == 0) {
            return false;
        }
        // Looks for an su file in each of these directories in order; the first one that exists
        // marks the device as rooted.
        String[] dirPaths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        try {
            for (String path : dirPaths) {
                File file = new File(path + "su");
                if (file.exists()) {
                    AppEnvironment.rootState = 1;
                    return true;
                }
            }
        } catch (Throwable e) {
            // A probe failure is logged and falls through to the not-rooted result, which is then
            // cached as 0.
            Logger2.logError(e);
        }
        AppEnvironment.rootState = 0;
        return false;
    }

    /**
     * Null until reportEnvironment stores a result, so an unset value can be told apart from a
     * false one.
     */
    public static Boolean emulatorCache;

    /**
     * -1 means not yet computed; any other value is the summed score from isEmulator.
     */
    public static int emulatorScore = -1;

    /**
     * 检测是否为模拟器
     */
    public static boolean isEmulator() {
        // The score is computed only once; each Build field that matches one of the listed
        // emulator patterns adds one point.
        if (AppEnvironment.emulatorScore < 0) {
            int score = 0;
            // 产品名
            String product = Build.PRODUCT;
            if (product.contains("sdk") || product.contains("Andy") || product.contains("ttVM_Hdragon")
                    || product.contains("google_sdk") || product.contains("Droid4X") || product.contains("nox")
                    || product.contains("sdk_x86") || product.contains("sdk_google") || product.contains("vbox86p")) {
                score++;
            }
            // 手机厂商
            String manufacturer = Build.MANUFACTURER;
            if ("unknown".equals(manufacturer) || "Genymotion".equals(manufacturer) || manufacturer.contains("Andy")
                    || manufacturer.contains("MIT") || manufacturer.contains("nox")
                    || manufacturer.contains("TiantianVM")) {
                score++;
            }
            // 品牌
            String brand = Build.BRAND;
            if ("generic".equals(brand) || "generic_x86".equals(brand) || "TTVM".equals(brand)
                    || brand.contains("Andy")) {
                score++;
            }

            // 设备名
            String device = Build.DEVICE;
            if (device.contains("generic") || device.contains("generic_x86") || device.contains("Andy")
                    || device.contains("ttVM_Hdragon") || device.contains("Droid4X") || device.contains("nox")
                    || device.contains("generic_x86_64") || device.contains("vbox86p")) {
                score++;
            }
            String model = Build.MODEL;
            if ("sdk".equals(model) || "google_sdk".equals(model) || model.contains("Droid4X")
                    || model.contains("TiantianVM") || model.contains("Andy")
                    || "Android SDK built for x86_64".equals(model) || "Android SDK built for x86".equals(model)) {
                score++;
            }
            String hardware = Build.HARDWARE;
            if ("goldfish".equals(hardware) || "vbox86".equals(hardware) || hardware.contains("nox")
                    || hardware.contains("ttVM_x86")) {
                score++;
            }
            String fingerPrint = Build.FINGERPRINT;
            if (fingerPrint.contains("generic/sdk/generic") || fingerPrint.contains("generic_x86/sdk_x86/generic_x86")
                    || fingerPrint.contains("Andy") || fingerPrint.contains("ttVM_Hdragon")
                    || fingerPrint.contains("generic_x86_64") || fingerPrint.contains("generic/google_sdk/generic")
                    || fingerPrint.contains("vbox86p") || fingerPrint.contains("generic/vbox86p/vbox86p")) {
                score++;
            }
            // A renderer string containing Bluestacks or Translator adds 10 points, which is
            // enough to pass the threshold on its own; a null renderer adds nothing.
            try {
                String ver = GLES20.glGetString(GLES20.GL_RENDERER);
                if (ver != null && (ver.contains("Bluestacks") || ver.contains("Translator"))) {
                    score += 10;
                }
            } catch (Exception e) {
                Logger2.logError(e);
            }

            AppEnvironment.emulatorScore = score;
        }

        // More than 3 points are needed: matching product, manufacturer and brand gives 3 and
        // returns false, and a model match on top gives 4 and returns true.
        return AppEnvironment.emulatorScore > 3;
    }

    /**
     * Runs its body only while emulatorCache is null: it checks whether a dial intent resolves,
     * calls isEmulator only after privacy agreement, and logs both values as a JSON event.
     */
    public static boolean reportEnvironment(Context context) {
        if (AppEnvironment.emulatorCache == null) {
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse("tel:" + "123456"));
                intent.setAction("android.intent.action.DIAL");

                boolean canResolveIntent = intent.resolveActivity(context.getPackageManager()) != null;
                // Without privacy agreement emulatorCache stays null, so the check and the log
                // repeat on the next call and the method returns false.
                if (ServiceLocator.getService(IPermissionService.class).isPrivacyAgreed()) {
                    AppEnvironment.emulatorCache = isEmulator();
                }
                // 设备是否模拟器以及intent的能否响应
                JSONObject sensorReport = new JSONObject();
                try {
                    sensorReport.put("actionCode", "111601002");
                    sensorReport.put("canResolveIntent", canResolveIntent + "");
                    // Before privacy agreement this logs the string "null".
                    sensorReport.put("isEmulator", AppEnvironment.emulatorCache + "");
                } catch (Exception ex) {
                    Logger2.logError(ex);
                }
                AlcLogger.addLog("native", "enterForeground", sensorReport.toString());
            } catch (Exception e) {
                // Any failure caches false, so later calls skip the whole check.
                AppEnvironment.emulatorCache = false;
            }
        }
        // Boolean.TRUE.equals treats a cache that is still null as false.
        return Boolean.TRUE.equals(AppEnvironment.emulatorCache);
    }

    /**
     * Returns the uid of the installed package, or -1 when the package is missing or the lookup
     * throws.
     */
    public static int getPackageUid(Context context, String packageName) {
        int uid;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packageName, 0);
            if (ai != null) {
                uid = ai.uid;
                return uid;
            }
        } catch (Exception e) {
            return -1;
        }
        return -1;
    }

    /**
     * Scans at most 200 running services reported by ActivityManager and returns true if any of
     * them runs under the given uid.
     */
    public static boolean isServiceRunningForUid(Context mContext, int uid) {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = am.getRunningServices(200);
        if (serviceList.size() <= 0) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
            if (uid == serviceInfo.uid) {
                return true;
            }
        }
        return false;
    }

    public static String getYyeidUserDefault() {
        String yyeid = ServiceLocator.getService(IBundleMigrateService.class).getYyeidUserDefult();
        return yyeid;
    }

    public static String getYyEid3() {
        return ServiceLocator.getService(IBundleMigrateService.class).getYyEid();
    }

    /**
     * Is null when the multi-CP JSON is missing or cannot be parsed, and is an empty string when
     * productId is absent from it.
     */
    public static String getProductId() {
        return AppEnvironment.getMultiCpValue("productId");
    }

    public static boolean isMultiCp() {
        return ServiceLocator.getService(IBundleMigrateService.class).isMultiCP();
    }

    public static String getRsaPublicKey() {
        return ServiceLocator.getService(IBundleMigrateService.class).getRsaPublicKeyByCP();
    }

    public static String getSignSalt() {
        return ServiceLocator.getService(IBundleMigrateService.class).getSignSaltByCP();
    }

    /**
     * Always returns false.
     */
    public static boolean isUnsupported() {
        return false;
    }

    public static boolean isAccessibilityEnabled() {
        try {
            // Uses the cloud switch with a false default; a lookup failure also counts as off.
            return ServiceLocator.getService(ICloudConfigService.class).isOpen("isAccessibilityEnable", false);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isDisabled() {
        return false;
    }

    /**
     * 通过key，从多CP配置内获取相应的value
     */
    public static String getMultiCpValue(String key) {
        // optString gives an empty string for a missing key, while null or malformed config makes
        // the JSONObject constructor throw, and the method then returns null.
        try {
            String ret = new JSONObject(getMultiCpInfo()).optString(key);
            return ret;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取各个端的SDK的版本号
     */
    public static String getSdkVersions() {
        // The versions are put in order, so if the pay-service lookup throws, the map version is
        // skipped too and an empty JSON object is returned.
        JSONObject obj = new JSONObject();
        try {
            obj.put("alipay", ServiceLocator.getService(IPayService.class).getAliPayVersion());
            obj.put("sharetrip", ServiceLocator.getService(IMapService.class).getSDKVersion());
        } catch (Exception ex) {
            Logger2.logError(ex);
        }
        return obj.toString();
    }

    /**
     * 打开ajx页面
     */
    public static void openAjxPage(
            @NonNull String uri
            , @Nullable Object ajxData) {
        // The intent carries the uri, a fixed owner extra, the String.valueOf text of any data and
        // the _to_ajx_proxy flag before IntentLauncher receives it.
        Intent intent = new Intent();
        intent.setData(Uri.parse(uri));
        intent.putExtra("owner", "from_owner");
        if (ajxData != null) {
            intent.putExtra("ajxData", String.valueOf(ajxData));
        }
        intent.putExtra("_to_ajx_proxy", true);
        IntentLauncher.launch(intent);
    }
}
