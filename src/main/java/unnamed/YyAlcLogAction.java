/*
 * Flattens the page's "data" object into a string map, reading each value with optString, and
 * passes it with "type" (or "h5" when absent) to the log service that ServiceLocator returns.
 */
package unnamed;

import com.valdevia.android.alc.api.IAlcService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Writes the page's log record "data" to the app log under "type".
 */
public class YyAlcLogAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        JSONObject data = params.optJSONObject("data");
        Map<String, String> record = new HashMap<>();
        // A missing or non-object "data" leaves the iterator null, so the loop is skipped and an
        // empty map is logged.
        for (Iterator<String> it = data == null ? null : data.keys(); it != null && it.hasNext(); ) {
            String key = it.next();
            record.put(key, data.optString(key));
        }
        ServiceLocator.getService(IAlcService.class).addALCLog(params.optString("type", "h5"), record);
    }
}
