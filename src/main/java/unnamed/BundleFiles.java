/*
 * Helpers for the AJX bundle directories: text files are written as UTF-8, a base directory is
 * checked for existence, for content and for whether each bundle its bundle_info.json lists is
 * present, and diff information is saved and mapped by bundle name. isBaseDirBroken combines
 * listedBundles and listBundleNames, and each of them parses bundle_info.json again. File and JSON
 * errors are logged or swallowed, never thrown, so unreadable input comes back as an empty result.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AJX bundle 目录与文件: base 目录 (含 bundle_info.json) 的检查, 文本读写, diff 信息
 */
public class BundleFiles {

    public static String readText(String path) {
        File file = new File(path);
        // A missing path or a directory reads as the empty string, just like an empty file.
        return file.isFile() ? FileUtil2.readFileString(file) : "";
    }

    public static void writeText(String text, String path) {
        writeFile(text, path);
    }

    public static void writeFile(String text, String path) {
        File file = new File(path);
        // Missing parent folders are created so that the stream can open the file.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger2.logException(e);
        }
    }

    public static boolean isDirMissing(String dir) {
        return TextUtils.isEmpty(dir) || !new File(dir).isDirectory();
    }

    public static boolean isBaseDirValid(String dir) {
        // An existing directory that is empty or cannot be listed (list returns null) does not
        // count as valid.
        String[] files = isDirMissing(dir) ? null : new File(dir).list();
        return files != null && files.length > 0;
    }

    public static boolean hasBundleInfo(String dir) {
        return new File(dir, "bundle_info.json").isFile();
    }

    /** bundle_info.json 列出的 bundle; 读不出时为空 */
    public static JSONArray listedBundles(String dir) {
        try {
            // A missing file reads as "", which fails to parse, so it yields an empty array just
            // as malformed JSON does.
            return new JSONObject(readText(dir + "/bundle_info.json")).getJSONArray("bundles");
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** bundle_info.json 列出、文件也在目录中的 bundle 名 */
    public static List<String> listBundleNames(String dir) {
        List<String> names = new ArrayList<>();
        JSONArray bundles = listedBundles(dir);
        for (int i = 0; i < bundles.length(); i++) {
            JSONObject bundle = bundles.optJSONObject(i);
            // An entry counts only when its fileName exists in the directory, and the entry's
            // name, not its file name, is collected.
            if (bundle != null && new File(dir, bundle.optString("fileName")).exists()) {
                names.add(bundle.optString("name"));
            }
        }
        return names;
    }

    /** bundle_info.json 在, 但它列出的文件有缺 */
    public static boolean isBaseDirBroken(String dir) {
        // For example, three listed bundles with two files present gives 2 < 3, so broken; a
        // directory without bundle_info.json is never broken.
        return hasBundleInfo(dir) && listBundleNames(dir).size() < listedBundles(dir).length();
    }

    /** 记录的租户不是当前租户 */
    public static boolean isTenantChanged(String tenantRecord) {
        // An empty record counts as unchanged.
        return !TextUtils.isEmpty(tenantRecord) && !tenantRecord.equals(SaasConfigHolder.INSTANCE.getEid());
    }

    /** 整包 (type 2) 换掉 bundle 目录, 不作为补丁 */
    public static boolean isPatchApplicable(BundlePatch patch) {
        return patch.type != 2;
    }

    public static boolean isValidBundleInfo(String info) {
        try {
            // Only a JSON array with at least one element is valid; anything that fails to parse
            // counts as invalid.
            return new JSONArray(info).length() > 0;
        } catch (JSONException | NullPointerException e) {
            return false;
        }
    }

    public static boolean isDebugMode() {
        return ServiceLocator.get(AppContextProvider.class).getAppContext().getConfig().isAjxDebug();
    }

    public static void saveDiffInfo(String diffDir, String bundleInfo) {
        // Empty info writes nothing, so an existing diff_info.json stays as it was.
        if (!TextUtils.isEmpty(bundleInfo)) {
            writeFile(bundleInfo, diffDir + "/diff_info.json");
        }
    }

    /** bundle 名 -> 所用补丁 */
    public static Map<String, String> readDiffMap(String bundleInfo) {
        // Infos are keyed by name, so a repeated name keeps the last entry, and a bundle saved
        // without a patch maps to "".
        Map<String, BundleInfo> infos = new HashMap<>();
        if (!TextUtils.isEmpty(bundleInfo)) {
            BundleInfo.loadFromJson(bundleInfo, infos);
        }
        Map<String, String> map = new HashMap<>();
        for (BundleInfo info : infos.values()) {
            map.put(info.name, info.patch);
        }
        return map;
    }

    /** 引擎所载补丁文件的 md5; 没有时为 "" */
    public static String getMd5(String diffDir, String bundleName) {
        // The patch file is looked up as <diffDir>/<bundleName>/<loaded diff version>; a null hash
        // becomes "".
        String md5 = StringHasher.md5(new File(new File(diffDir, bundleName), AjxFileInfo.getLoadedDiffAjxFileVersion(bundleName)));
        return md5 == null ? "" : md5;
    }
}
