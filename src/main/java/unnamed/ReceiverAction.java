package unnamed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers the page as a receiver of the values broadcast under "key": each broadcast answers
 * the page with {key, value}, until the page is gone.
 */
public class ReceiverAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        String key = params.optString("key");
        if (getContext() == null || TextUtils.isEmpty(key)) {
            return;
        }
        ActionDispatcher.getInstance().register(key, new JsCallback() {
            @Override
            public Object callback(Object... args) {
                if (getContext() == null) {
                    ActionDispatcher.getInstance().unregister(key, this);
                } else {
                    reply(jsParams, "key", key, "value", toArray(args));
                }
                return null;
            }
        });
    }

    private static JSONArray toArray(Object[] values) {
        JSONArray array = new JSONArray();
        for (int i = 0; values != null && i < values.length; i++) {
            array.put(values[i]);
        }
        return array;
    }
}
