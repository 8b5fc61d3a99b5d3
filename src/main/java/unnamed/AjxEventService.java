/*
 * Turns each Bundle entry into a JSON field and posts the event message to the named AJX module; a
 * null bundle yields empty data.
 */
package unnamed;

import android.os.Bundle;

import com.autonavi.minimap.ajx3.Ajx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向 AJX 模块发事件: {"event": 事件名, "data": Bundle 的键值}
 */
public class AjxEventService {

    public void dispatch(String module, String event, Bundle bundle) {
        try {
            JSONObject data = new JSONObject();
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    data.put(key, bundle.get(key));
                }
            }
            Ajx.getInstance().postModuleMessageToAjx(module, new JSONObject().put("event", event).put("data", data).toString());
        } catch (JSONException e) {
            Logger2.logException(e);
        }
    }
}
