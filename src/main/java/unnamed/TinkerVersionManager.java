/*
 * Tracks the hot-patch version string in a dedicated local storage and passes patch files to
 * Tinker. A new version is kept as a temporary value until promoteTempVersion moves it to the
 * current slot. Both promotion and reads are held back while the installing flag is set, and a
 * missing flag defaults to set. getCurrentTinkerVersion prefers the temporary value, then the
 * current one, then the default built from the app version.
 */
package unnamed;

import android.content.Context;

import com.valdevia.android.localstorage.api.interfaces.ILocalStorage;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;
import com.valdevia.android.localstorage.api.namespace.SharePreferenceName;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;

public final class TinkerVersionManager {

    /**
     * String.valueOf on this array gives "patch".
     */
    public static char[] patchSuffix = new char[]{'p', 'a', 't', 'c', 'h'};

    public static ILocalStorage tinkerStorage = null;

    public static void promoteTempVersion() {
        if (getTinkerStorage().getBoolean("SP_TINKER_UPDATE_INSTALLING", true)) {
            //  还在安装过程中
            return;
        }
        String tempVersion = getTinkerStorage().getString("SP_TINKER_TEMP_VERSION", "null");
        // The literal string "null" marks that no temporary version exists, and it is written back
        // after promotion.
        if (!"null".contentEquals(tempVersion)) {
            getTinkerStorage().putString("SP_TINKER_CURRENT_VERSION", tempVersion);
            getTinkerStorage().putString("SP_TINKER_TEMP_VERSION", "null");
        }
    }

    public static String getDefaultTinkerVersion() {
        // An app version of 10.5.0, for example, gives "10.5.0_patch_0".
        return AppVersionProvider.getAppVersion() + "_" + String.valueOf(patchSuffix) + "_0";
    }

    public static String getCurrentTinkerVersion() {
        // A missing flag counts as still installing, so the default version is reported.
        if (getTinkerStorage().getBoolean("SP_TINKER_UPDATE_INSTALLING", true)) {
            //  还在安装过程中，直接返回原版本
            return getDefaultTinkerVersion();
        }
        String tempVersion = getTinkerStorage().getString("SP_TINKER_TEMP_VERSION", "null");
        if (!"null".contentEquals(tempVersion)) {
            return tempVersion;
        }
        return getTinkerStorage().getString("SP_TINKER_CURRENT_VERSION", getDefaultTinkerVersion());
    }

    public static void installPatch(final Context context, final String zipPath) {
        if (context == null) {
            return;
        }
        File patch = new File(zipPath);
        // A null context or a path that does not exist is ignored without any error; Tinker
        // receives the application context.
        if (!patch.exists()) {
            return;
        }

        TinkerInstaller.onReceiveUpgradePatch(context.getApplicationContext(), zipPath);
    }

    public static ILocalStorage getTinkerStorage() {
        // Created on first use from the NativeTinkerUpdate namespace and reused afterwards.
        if (tinkerStorage == null) {
            tinkerStorage = ((ILocalStorageService) ServiceLocator.getService(ILocalStorageService.class))
                    .get(SharePreferenceName.NativeTinkerUpdate.toString());
        }
        return tinkerStorage;
    }

}
