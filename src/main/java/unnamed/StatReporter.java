/*
 * Sends AJX update statistics to EventReporter. reportEvent and reportPatch both build the same
 * map of code, status, msg, flag and sessionId under type "ajxStat", adding params as JSON text
 * when given. reportCustom sends a free-form event. extractBundleInfo picks bundle and group info
 * out of an update response, for use as params.
 */
package unnamed;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * AJX 更新的统计上报, 经 {@link EventReporter}
 */
public class StatReporter {
    public static final String TYPE = "ajxStat";

    public static String newSessionId() {
        // A random UUID string, new on every call.
        return UUID.randomUUID().toString();
    }

    public static void reportEvent(int code, int status, String msg, boolean flag, String sessionId) {
        reportWithParams(code, status, msg, flag, sessionId, null);
    }

    public static void reportPatch(int code, int status, String msg, boolean flag, String sessionId) {
        reportWithParams(code, status, msg, flag, sessionId, null);
    }

    public static void reportWithParams(int code, int status, String msg, boolean flag, String sessionId, JSONObject params) {
        Map<String, String> map = new HashMap<>();
        map.put("code", String.valueOf(code));
        map.put("status", String.valueOf(status));
        // msg and sessionId may be null, and HashMap keeps them as null values.
        map.put("msg", msg);
        map.put("flag", String.valueOf(flag));
        map.put("sessionId", sessionId);
        if (params != null) {
            map.put("params", params.toString());
        }
        EventReporter.report(TYPE, map);
    }

    public static void reportCustom(String type, String action, JSONObject params) {
        // String.valueOf turns null params into the text "null" instead of throwing.
        EventReporter.reportEvent(type, action, String.valueOf(params), "0");
    }

    /** 从更新响应中取出统计用的包信息: data 下的 bundles 和/或 groups; 无法解析时为空对象 */
    public static JSONObject extractBundleInfo(String response, boolean withBundles, boolean withGroups) {
        JSONObject info = new JSONObject();
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            // Without a "data" object the top level is searched instead, so {"bundles":[…]} and
            // {"data":{"bundles":[…]}} both give bundles.
            if (data == null) {
                data = json;
            }
            if (withBundles && data.has("bundles")) {
                info.put("bundles", data.get("bundles"));
            }
            if (withGroups && data.has("groups")) {
                info.put("groups", data.get("groups"));
            }
        } catch (Exception e) {
            // A parse error is logged, and whatever was copied into info before it is still
            // returned.
            Logger2.logError(e);
        }
        return info;
    }
}
