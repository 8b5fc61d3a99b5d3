/*
 * Reads this app's version name and code from the PackageManager on each call, with no caching.
 */
package unnamed;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.valdevia.global.AMapAppGlobal;

/**
 * 应用版本
 */
public class AppVersionProvider {

    public static String getAppVersion() {
        PackageInfo info = packageInfo();
        // If the package lookup fails, the name is "" and the code below is 0, so callers get a
        // value rather than an exception.
        return info == null ? "" : info.versionName;
    }

    public static long getVersionCode() {
        PackageInfo info = packageInfo();
        // getLongVersionCode combines the major and base version codes into one long.
        return info == null ? 0 : info.getLongVersionCode();
    }

    private static PackageInfo packageInfo() {
        Application app = AMapAppGlobal.getApplication();
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.logError(e);
            return null;
        }
    }
}
