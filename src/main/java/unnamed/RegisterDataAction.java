/*
 * Stores a page's "value" under its "key" in one static map shared across pages. An empty key is
 * ignored.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Keeps "value" under "key" for the pages that come after (see GetTransparentParamsAction).
 */
public class RegisterDataAction extends JsAction {
    public static final Map<String, Object> DATA = new ConcurrentHashMap<>();

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        String key = params.optString("key");
        if (TextUtils.isEmpty(key)) {
            return;
        }
        Object value = params.opt("value");
        // A missing value removes the key, since the concurrent map cannot hold null.
        if (value == null) {
            DATA.remove(key);
        } else {
            DATA.put(key, value);
        }
    }
}
