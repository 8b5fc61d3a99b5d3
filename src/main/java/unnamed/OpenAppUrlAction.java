package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Opens "url" in the app that handles it and answers whether one did.
 */
public class OpenAppUrlAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Context context = getContext();
        if (context != null) {
            reply(jsParams, "success", IntentUtils.openUrl(context, params.optString("url")));
        }
    }
}
