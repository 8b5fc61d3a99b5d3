/*
 * Wraps one saved record as a JSON object. parse returns null for empty text and for text that is
 * not a JSON object, and logs the parse error in the second case.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条保存的补丁记录 (JSON)
 */
public class TinkerRecordInfo {
    public final JSONObject record;

    public TinkerRecordInfo(JSONObject record) {
        this.record = record;
    }

    /** 空或不是 JSON 对象时为 null */
    public static TinkerRecordInfo parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new TinkerRecordInfo(new JSONObject(json));
        } catch (JSONException e) {
            Logger2.logException(e);
            return null;
        }
    }
}
