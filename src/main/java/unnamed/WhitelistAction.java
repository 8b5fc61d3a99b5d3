/*
 * Answers a JavaScript query about whether the app is on a whitelist. It calls back the page's
 * callback with the action name and a boolean. A JSONException raised while building the reply is
 * logged and never reaches the caller, so in that case no callback is sent.
 */
package unnamed;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

public class WhitelistAction extends JsAction {

    @Override
    public void handleJsAction(JSONObject json, JsActionParams params) throws JSONException {
        JavaScriptMethods javaScriptMethods = getJavaScriptMethods();
        if (javaScriptMethods == null) {
            return;
        }

        JsActionContext context = javaScriptMethods.getJsActionContext();
        // If the page context is not alive or params are missing, the method returns without
        // querying the whitelist or calling back.
        if (context == null || !context.isAlive() || params == null) {
            return;
        }


        boolean isAppInWhiteList = AppWhiteListHolder
                .getInstance()
                .getWhiteListManager()
                .isAppInWhiteList();

        try {
            JSONObject object = new JSONObject();
            object.put("_action", params.action);
            object.put("isAppInWhiteList", isAppInWhiteList);
            javaScriptMethods.callJs(params.callback, object.toString());
        } catch (JSONException e) {
            Logger2.logError(e);
        }
    }
}
