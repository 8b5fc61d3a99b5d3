/*
 * Handles a JS sendBroadcast action: it logs the request, turns the JSON value array into an
 * argument array and dispatches it under the given key.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * jsAction sendBroadcast 的handler
 */
public class SendBroadcastJsAction extends JsAction {

    @Override
    public void handleAction(JSONObject paramsObj, JsActionParams logParams) throws JSONException {
        if (getContext() == null) {
            // Without a context, nothing is logged or dispatched.
            return;
        }

        String key = paramsObj.optString("key");
        JSONArray array = paramsObj.optJSONArray("value");

        Map<String, String> logs = new HashMap<>();
        logs.put("action", "SendBroadcastAction");
        logs.put("key", key);
        logs.put("param", paramsObj.toString());
        AlcLogger.addAlcLog("native", "jsAction", logs);

        // params stays null when value is missing or is not an array, so dispatch then gets null
        // rather than an empty array.
        Object[] params = null;
        if (array != null) {
            params = new Object[array.length()];
            for (int i = 0; i < array.length(); i++) {
                params[i] = array.get(i);
            }
        }

        if (!TextUtils.isEmpty(key)) {
            ActionDispatcher.getInstance().dispatch(key, params);
        }
    }
}
