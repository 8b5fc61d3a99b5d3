/*
 * Supplies a session id read from the wall clock, and a JSON object with the app's package name,
 * version name and version code.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONObject;

/**
 * 会话标识与应用信息
 */
public class SystemUtil {

    /** 新的会话标识: 当前毫秒时间, 不为 0 */
    public static long newSessionId() {
        return System.currentTimeMillis();
    }

    /** 包名、版本名与版本号 */
    public static JSONObject getAppInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            info.put("packageName", pkg.packageName);
            info.put("versionName", pkg.versionName);
            info.put("versionCode", pkg.getLongVersionCode());
        } catch (Exception e) {
            // A lookup failure is logged, and the partly filled or empty object is still returned.
            Logger2.logError(e);
        }
        return info;
    }
}
