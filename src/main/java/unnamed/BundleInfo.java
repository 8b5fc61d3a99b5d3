/*
 * Holds the record of one AJX bundle (its base file, the patch in use and its flag, environment,
 * scope and check timing) and turns a list of records into a JSON array and back. getCurrent picks
 * the patch when one is set, else the base, and resetPatch, deletePatchFiles and refreshDir all
 * fall back to the base by clearing the patch. loadFromJson reads back the keys buildJson writes,
 * filling env with "all", checkInterval with -1 and patch with "" when they are absent.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 一个 AJX bundle 的信息: base 中的文件 (dir), 当前补丁, 检查间隔 (秒) 与上次检查时间
 */
public class BundleInfo {
    public String name;
    /** base 中的文件或目录; 只由补丁带来的 bundle 为空 */
    public String dir;
    public String env;
    public String scope = "";
    public String patch = "";
    public int patchFlag;
    /**
     * -1 while unset, the same default that loadFromJson uses.
     */
    public long checkInterval = -1L;
    public long lastCheckTime;

    public BundleInfo(String name, String dir, String env) {
        this.name = name;
        this.dir = dir;
        this.env = env;
    }

    /** 当前所用的文件: 补丁, 没有时为 base */
    public String getCurrent() {
        return TextUtils.isEmpty(patch) ? dir : patch;
    }

    public String getBase() {
        return dir;
    }

    public void setPatch(String fileName, int flag) {
        this.patch = fileName;
        this.patchFlag = flag;
    }

    public void resetPatch() {
        this.patch = "";
        this.patchFlag = 0;
    }

    /** 删除 diff 目录中该 bundle 的补丁文件, 并回到 base */
    public void deletePatchFiles(String diffDir) {
        // The bundle's folder under diffDir, not only the current patch file, is passed to
        // FileOps.deleteFile.
        FileOps.deleteFile(new File(diffDir, name));
        resetPatch();
    }

    public boolean isBaseBundle() {
        return !TextUtils.isEmpty(dir);
    }

    /** 补丁文件已不在 diff 目录中时回到 base */
    public void refreshDir(String diffDir) {
        // For example, patch "v2.ajx" with no file at <diffDir>/<name>/v2.ajx resets to the base;
        // an empty patch is left as it is.
        if (!TextUtils.isEmpty(patch) && !new File(new File(diffDir, name), patch).isFile()) {
            resetPatch();
        }
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("name", name).put("dir", dir).put("env", env).put("scope", scope)
                .put("patch", patch).put("patchFlag", patchFlag).put("checkInterval", checkInterval)
                .put("lastCheckTime", lastCheckTime);
    }

    /** 按 names 的顺序写成 JSON 数组 */
    public static String buildJson(List<String> names, Map<String, BundleInfo> map) {
        JSONArray array = new JSONArray();
        for (String name : names) {
            // Names missing from the map are skipped and a record that fails to serialize is
            // logged and left out, so the array can be shorter than names.
            BundleInfo info = map.get(name);
            if (info != null) {
                try {
                    array.put(info.toJson());
                } catch (JSONException e) {
                    Logger2.logException(e);
                }
            }
        }
        return array.toString();
    }

    /** 读入 {@link #buildJson} 的结果; 不是 JSON 数组时不变 */
    public static void loadFromJson(String json, Map<String, BundleInfo> map) {
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                // A missing env becomes "all"; entries without a name are dropped, and a later
                // entry with the same name replaces an earlier one.
                BundleInfo info = new BundleInfo(item.optString("name"), item.optString("dir"), item.optString("env", "all"));
                info.scope = item.optString("scope");
                info.setPatch(item.optString("patch"), item.optInt("patchFlag"));
                info.checkInterval = item.optLong("checkInterval", -1L);
                info.lastCheckTime = item.optLong("lastCheckTime");
                if (!TextUtils.isEmpty(info.name)) {
                    map.put(info.name, info);
                }
            }
        } catch (JSONException e) {
            // A parse error partway through keeps the entries already put into the map.
            Logger2.logException(e);
        }
    }
}
