/*
 * Turns stored SaaS JSON text into a SAASInfo that carries only netSalt and publicKey.
 */
package unnamed;

import com.valdevia.migrate.core.SAASInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析保存的 SaaS 信息 JSON
 */
public class SaasInfoParser {

    /** 不是 JSON 对象时为 null */
    public static SAASInfo parse(String json) {
        // Text that is not a JSON object makes the constructor throw JSONException, which is
        // logged and turned into null.
        try {
            JSONObject object = new JSONObject(json);
            SAASInfo info = new SAASInfo();
            info.netSalt = object.optString("netSalt");
            info.publicKey = object.optString("publicKey");
            return info;
        } catch (JSONException e) {
            Logger2.logError(e);
            return null;
        }
    }
}
