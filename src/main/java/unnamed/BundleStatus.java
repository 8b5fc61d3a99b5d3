/*
 * Holds one bundle's download record and converts between it and JSON. The String constructor
 * parses one {name, fileName, state} object. add and load fill a caller-owned map keyed by name
 * plus a name list. serialize writes the map's values back as a JSON array. load and serialize
 * work only on their arguments, not on the instance's fields.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 一个 bundle 的下载状态 (1 开始, 2 成功, -1 失败), 按 bundle 名保存
 */
public class BundleStatus {
    public String name = "";
    public String fileName = "";
    public int state;

    public BundleStatus() {
    }

    /** 由补丁 JSON ({name, fileName, state}) 得到 */
    public BundleStatus(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        name = object.optString("name");
        fileName = object.optString("fileName");
        // optString and optInt give "" and 0 for missing keys, so a record without state reads as
        // 0.
        state = object.optInt("state");
    }

    /** 读入 {@link #serialize} 的结果 */
    public void load(String json, Map<String, BundleStatus> map, List<String> names) {
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                add(array.getString(i), map, names);
            }
        } catch (JSONException e) {
            // Parsing stops at the first bad array or element, and entries added before it stay in
            // the map.
            Logger2.logException(e);
        }
    }

    public void add(String json, Map<String, BundleStatus> map, List<String> names) throws JSONException {
        BundleStatus status = new BundleStatus(json);
        // Names stay unique in the list in first-seen order. A later record with the same name
        // replaces the earlier one in the map.
        if (!names.contains(status.name)) {
            names.add(status.name);
        }
        map.put(status.name, status);
    }

    public String serialize(Map<String, BundleStatus> map) {
        JSONArray array = new JSONArray();
        for (BundleStatus status : map.values()) {
            try {
                array.put(new JSONObject().put("name", status.name).put("fileName", status.fileName).put("state", status.state));
            } catch (JSONException e) {
                Logger2.logException(e);
            }
        }
        return array.toString();
    }
}
