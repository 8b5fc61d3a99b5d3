package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells a web page what the app did for it.
 */
public class WebViewBridge {
    private static final WebViewBridge INSTANCE = new WebViewBridge();

    public static WebViewBridge getInstance() {
        return INSTANCE;
    }

    /** The url the page asked for was opened. */
    public void notifyOpened(JavaScriptMethods methods, JsActionParams params) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("_action", params.action);
        result.put("opened", true);
        methods.callJs(params.callbackId, result.toString());
    }
}
