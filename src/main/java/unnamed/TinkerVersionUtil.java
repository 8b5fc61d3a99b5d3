/*
 * Works out which patch version string the app reports, reads stored patch records, and detects a
 * first install. getTinkerVersion reads flags from the NativeTinkerUpdate preferences supplied by
 * ILocalStorageService. It falls back to a key built from the version name plus a patch suffix.
 * That name comes from AppConfig2 when set; otherwise it comes from the installed package, which
 * AppVersionInfo reads once on first use.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;
import com.valdevia.android.localstorage.api.namespace.SharePreferenceName;

public class TinkerVersionUtil {
    public static char[] patchTag = new char[]{'p', 'a', 't', 'c', 'h'};
    public static String getTinkerVersion(AppConfig2 appConfig) {
        ILocalStorageService localStorageService = (ILocalStorageService) ServiceLocator.getService(ILocalStorageService.class);
        SharedPreferences sharedPreferences = localStorageService.get(SharePreferenceName.NativeTinkerUpdate.toString());
        
         /* Obtaining Installation State */
        boolean isInstalling = sharedPreferences.getBoolean("SP_TINKER_UPDATE_INSTALLING", true);
        // A missing flag reads as true, so when no state is stored the built key is returned.
        if (isInstalling) {
            return buildVersionKey(appConfig);
        } else {
            // The literal string "null" marks an absent temp version; any other stored value wins.
            String firstVersion = sharedPreferences.getString("SP_TINKER_TEMP_VERSION", "null");
            if (!"null".contentEquals(firstVersion)) {
                return firstVersion;
            } else {
                // This is reached only when no temp version exists; the built key is the default
                // if no current version is stored either.
                String secondVersion = sharedPreferences.getString("SP_TINKER_CURRENT_VERSION", buildVersionKey(appConfig));
                return secondVersion;
            }
        }
    }
        
    public static TinkerRecordInfo loadPatchInfo(String str) {
        return readPatchInfo(str);
    }
    
    public static TinkerRecordInfo readPatchInfo(String str) {
        ILocalStorageService localStorageService = (ILocalStorageService) ServiceLocator.getService(ILocalStorageService.class);
        // A missing key reaches TinkerRecordInfo.parse as an empty string.
        return TinkerRecordInfo.parse(localStorageService.get(SharePreferenceName.SharedPreferences.toString()).getString(str, ""));
    }
        
    public static String buildVersionKey(AppConfig2 appConfig) {
        // For version name 1.2.3 this returns "1.2.3_patch_0"; the trailing counter is always 0.
        return getVersionName(appConfig) + "_" + new String(patchTag) + "_" + 0;
    }
    
    public static boolean isFirstInstall(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            // Equal install and update times mean the package has not been updated since it was
            // installed; any lookup error reports false.
            if (packageInfo.firstInstallTime == packageInfo.lastUpdateTime) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }
    
    public static String getVersionName(AppConfig2 appConfig) {
        // A non-empty config value overrides the installed package's version name.
        if (!TextUtils.isEmpty(appConfig.getConfig("versionName"))) {
            return appConfig.getConfig("versionName");
        } else {
            return AppVersionInfo.getInstance().versionName;
        }
    }

    public static class AppVersionInfo {

        public static class InstanceHolder {
            public static final AppVersionInfo INSTANCE = new AppVersionInfo();
            
            public static AppVersionInfo getInstance() {
                return INSTANCE;
            }
        }

        public static AppVersionInfo getInstance() {
            return AppVersionInfo.InstanceHolder.getInstance();
        }

        public String versionName = "";

        private AppVersionInfo() {
            // This runs once, inside the holder's class initialization, so the package lookup
            // happens only on the first getInstance call.
            Context appCont = ((AppContextProvider) ServiceLocator.getService(AppContextProvider.class)).getAppContext().getContext();

            PackageManager packMgr = appCont.getPackageManager();
            int code = -1;
            try {
                PackageInfo packageInfo = packMgr.getPackageInfo(((AppContextProvider) ServiceLocator.getService(AppContextProvider.class)).getAppContext().getContext().getPackageName(), 0);
                if (packageInfo != null) {
                    code = packageInfo.versionCode;
                    versionName = packageInfo.versionName;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // On lookup failure the error is logged and versionName stays an empty string.
                Logger2.logException(e);
            }
        }
    }   
    
}
