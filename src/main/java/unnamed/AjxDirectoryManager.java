/*
 * Chooses which offline bundle directory the AJX engine loads, then starts the engine with it.
 * resolveAjxDirectory compares a JSON record in local storage, which maps a scene key to an asset
 * subdirectory name, with the entries packaged under assets "ajx_file_current". It updates that
 * record and the two static flags, then returns either "ajx_file_base" or
 * "ajx_file_current/<name>". initAjx and preloadAjxDirectory hand a "current" result to
 * AjxBundleManager as its base dir name. initAjx then builds AjxFileInfo from the base, diff and
 * bundle paths, initializes AjxDelegate and schedules reportAjxDiffs on a background executor. The
 * flags only reflect the most recent resolve call.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;
import com.autonavi.minimap.ajx3.debug.AjxDebugConstant;
import com.autonavi.minimap.ajx3.sdk.AjxDelegate;
import com.autonavi.minimap.ajx3.sdk.IAjxDelegateListener;
import com.autonavi.minimap.ajx3.util.LogHelper;
import com.valdevia.android.alc.api.IAlcService;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorage;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;
import com.valdevia.android.localstorage.api.namespace.SharePreferenceName;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AjxDirectoryManager {

    /**
     * Storage key for the JSON object whose keys are scene keys (written at the put below) and
     * whose values are asset subdirectory names.
     */
    private static final String SP_VERSION_TO_AJX_DIRECTORY = "BD_VERSION_TO_AJX_DIRECTORY";

    /**
     * Set to true when a non-empty record is wiped because no current bundle is packaged; nothing
     * in this class sets it back to false.
     */
    public static boolean ajxDirCleared;
    /**
     * True only when the latest resolve call had to add a new scene entry to the record; every
     * other resolve path that sets it sets it to false.
     */
    public static boolean ajxVersionChanged;

    /**
     * 返回离线包文件目录。
     * 默认返回base目录；
     * 如果assets中存在唯一的新离线包目录，则使用新离线包目录，版本未记录时写入SP
     * <p>
     *     读SP存储
     */
    public static String resolveAjxDirectory(Context context, @Nullable String scene) {
        //读SP存储
        ILocalStorage localStorage = ServiceLocator.getService(ILocalStorageService.class)
                .get(SharePreferenceName.NativeTinkerUpdate.toString());
        // An empty default means no record exists, and the parsing below is skipped.
        String versionToDir = localStorage.getString(SP_VERSION_TO_AJX_DIRECTORY, "");
        // These two lists are only read later to ask whether the stored record had any entry at
        // all.
        ArrayList<String> dirs = new ArrayList<String>();
        ArrayList<String> versionCodes = new ArrayList<String>();
        if (!TextUtils.isEmpty(versionToDir)) {
            try {
                // If parsing fails, the exception is logged and both lists stay empty, but
                // versionToDir still holds the raw string for the lookup and merge below.
                JSONObject jsonObject = new JSONObject(versionToDir);
                JSONArray keys = jsonObject.names();
                if (keys != null) {
                    for (int i = 0; i < keys.length(); ++i) {
                        String versionCode = keys.getString(i);
                        String dir = jsonObject.getString(versionCode);
                        if (!TextUtils.isEmpty(dir)) {
                            dirs.add(dir);
                        }
                        if (!TextUtils.isEmpty(versionCode)) {
                            versionCodes.add(versionCode);
                        }
                    }
                }
            } catch (Exception e) {
                Logger2.logException(e);
            }
        }

        // 没有新离线包时清空记录，返回base目录
        try {
            AssetManager assets = context.getAssets();
            String coreDirPath = "ajx_file_current";
            // Names of the entries directly under the ajx_file_current asset folder.
            String[] coreDir = assets.list(coreDirPath);
            // No packaged current bundle: the record is cleared only if it held entries, so an
            // already empty record is not rewritten on every start.
            if (coreDir == null || coreDir.length == 0) {
                if (!dirs.isEmpty() || !versionCodes.isEmpty()) {
                    ajxDirCleared = true;
                    versionToDir = "";
                    localStorage.putString(SP_VERSION_TO_AJX_DIRECTORY, versionToDir);
                }
                ajxVersionChanged = false;
                return "ajx_file_base";
            }
            // Exactly one entry is required; with two or more, control falls through to the base
            // directory at the end without touching storage or the flags.
            if (coreDir.length == 1) {
                if (TextUtils.isEmpty(scene)) {
                    // A null or empty scene is replaced by a key derived from the app config, so
                    // the same scene key is used for the lookup and for the put.
                    scene = SceneKeys.getSceneKey(((AppContextProvider) ServiceLocator.getService(AppContextProvider.class)).getAppContext().getConfig());
                }
                // Non-empty only when the record already has a non-empty entry for this scene; the
                // stored directory name is not compared with coreDir[0].
                String jsPath = lookupVersionedDirectory(versionToDir, scene);
                // Example: record {"s1":"dirA"}, scene "s2", asset entry "dirB" gives record
                // {"s1":"dirA","s2":"dirB"} and returns "ajx_file_current/dirB". With scene "s1"
                // instead, the record is left as it is and the same dirB path is returned.
                if (TextUtils.isEmpty(jsPath)) {
                    ajxVersionChanged = true;
                    // 存储到sp，返回新离线包目录
                    JSONObject jsonObject = new JSONObject();
                    if (!TextUtils.isEmpty(versionToDir)) {
                        // If the stored string cannot be parsed, this throws into the outer catch,
                        // so the method returns the base directory even though ajxVersionChanged
                        // was already set to true.
                        jsonObject = new JSONObject(versionToDir);
                    }
                    jsonObject.put(scene, coreDir[0]);
                    localStorage.putString(SP_VERSION_TO_AJX_DIRECTORY, jsonObject.toString());
                    return "ajx_file_current/" + coreDir[0];
                } else {
                    ajxVersionChanged = false;
                }
                return "ajx_file_current/" + coreDir[0];
            }
        } catch (Exception e) {
            Logger2.logException(e);
        }
        return "ajx_file_base";
    }

    /**
     * 上报差分包相关信息
     *
     * @param ajxDiffPath   ajx差分包路径
     * @param ajxBundlePath ajx总包路径
     */
    public static void reportAjxDiffs(final String ajxDiffPath, final String ajxBundlePath) {
        // The whole report is skipped unless SaasConfigHolder is enabled.
        if (!SaasConfigHolder.INSTANCE.isEnabled()) {
            return;
        }

        // Reading the diff map, querying loaded versions and computing MD5s all happen off the
        // calling thread.
        TaskExecutor.getInstance().execute(() -> {
            Map<String, String> map = BundleFiles.readDiffMap(ajxBundlePath);
            if (map.isEmpty()) {
                return;
            }
            // strResult is overwritten for each mismatching key, so only the last one in iteration
            // order is reported; if nothing mismatches, an empty string is still sent below.
            String strResult = "";
            for (String key : map.keySet()) {
                String loadedVersion = AjxFileInfo.getLoadedDiffAjxFileVersion(key);
                String fileVersion = map.get(key);
                // No loaded version while the map lists one means the patch for that key did not
                // load.
                if (TextUtils.isEmpty(loadedVersion)) {
                    if (!TextUtils.isEmpty(fileVersion)) {
                        strResult = buildDiffMessage("patch load fail: ", fileVersion, "", ajxDiffPath, key);
                    }
                } else {
                    // The match uses contains, so a loaded "1.2" counts as matching a file version
                    // of "1.2.0" and produces no report.
                    if (!TextUtils.isEmpty(fileVersion) && !fileVersion.contains(loadedVersion)) {
                        strResult = buildDiffMessage("file different: ", fileVersion, loadedVersion, ajxDiffPath, key);
                    }
                }
            }

            IAlcService alcService = ServiceLocator.getService(IAlcService.class);
            alcService.addALCPerformance("oneAPP", "oneAPP", strResult);
        });
    }

    /**
     * Example: prefix "file different: ", fileVersion "2.0", loadedVersion "1.9" gives "file
     * different: 2.0 version: 1.9 md5: " followed by BundleFiles.getMd5(ajxDiffPath, key).
     */
    public static String buildDiffMessage(String prefix, String fileVersion, String loadedVersion, String ajxDiffPath, String key) {
        return prefix + fileVersion + " version: " + loadedVersion + " md5: " + BundleFiles.getMd5(ajxDiffPath, key);
    }

    /**
     * Resolves with the default scene, so it also updates the stored record and both flags. Only a
     * current-bundle path is pushed to AjxBundleManager; a base result leaves the manager's base
     * dir name unchanged.
     */
    public static void preloadAjxDirectory(Context context) {
        String ajxBaseDir = resolveAjxDirectory(context, null);
        if (ajxBaseDir.contains("ajx_file_current")) {
            AjxBundleManager.getInstance().setBaseDirName(ajxBaseDir);
        }
    }

    /**
     * Returns null for an empty raw string, unparseable JSON, or a missing or empty scene entry
     * (optString yields ""). Otherwise it returns the stored name prefixed with
     * "ajx_file_current/".
     */
    public static String lookupVersionedDirectory(String raw, String scene) {
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(raw);
            String pointerDir = object.optString(scene);
            if (TextUtils.isEmpty(pointerDir)) {
                return null;
            }
            return "ajx_file_current/" + pointerDir;
        } catch (JSONException ignore) {
            Logger2.logException(ignore);
        }
        return null;
    }

    public static boolean isVersionChanged() {
        return ajxVersionChanged;
    }

    /**
     * AjxBundleManager is initialized before any other call to it here, and the engine is started
     * only after the base, diff and bundle paths are all known.
     */
    public static void initAjx(Context context, IAjxDelegateListener ajxDelegateListener) {
        AjxBundleManager.getInstance().init(context);
        Context appContext = context.getApplicationContext();
        boolean debugMode = BundleFiles.isDebugMode();
        // 离线包目录
        String ajxBaseDir;
        // The debug flag is set on AjxFileInfo before the info object is built and the engine is
        // started.
        AjxFileInfo.isDebug = debugMode;
        if (SaasConfigHolder.INSTANCE.isEnabled()) {
            // In SaaS mode, setting 4 equal to 1 takes the bundle manager's own base dir and skips
            // resolveAjxDirectory, so storage and flags are left untouched.
            boolean isDebug = EngineSettings.getSettingInt(4, context) == 1;
            if (isDebug) {
                ajxBaseDir = AjxBundleManager.getInstance().getAjxBaseDir();
            } else {
                ajxBaseDir = resolveAjxDirectory(appContext, null);
            }
        } else {
            ajxBaseDir = resolveAjxDirectory(appContext, null);
        }

        // Any path containing the current-bundle folder name is pushed, including one returned by
        // getAjxBaseDir in the debug case above.
        if (ajxBaseDir.contains("ajx_file_current")) {
            AjxBundleManager.getInstance().setBaseDirName(ajxBaseDir);
        }
        AjxDebugConstant.UIAUTOMATOR_ALLOWED = DebugFlags.isUiAutomatorAllowed();
        if (debugMode) {
            LogHelper.init(true, appContext);
        }

        String bundleDirPath = AjxBundleManager.getInstance().loadBundleNames();
        String diffDirPath = AjxBundleManager.getInstance().getDiffDirPath();
        // Diff info is saved only when the feature flag is on. reportAjxDiffs later reads the diff
        // map back from the bundle path.
        if (FeatureFlags.isBundleDiffEnabled()) {
            BundleFiles.saveDiffInfo(diffDirPath, bundleDirPath);
        }
        AjxFileInfo ajxFileInfo = new AjxFileInfo(ajxBaseDir, diffDirPath, bundleDirPath);

        // 启动ajx引擎
        AjxDelegate.getInstance().init(context, ajxFileInfo, ajxDelegateListener);
        // The report runs after engine init and compares the saved diff map with the versions
        // AjxFileInfo reports as loaded.
        reportAjxDiffs(diffDirPath, bundleDirPath);
    }

    public static boolean isAjxDirCleared() {
        return ajxDirCleared;
    }
}
