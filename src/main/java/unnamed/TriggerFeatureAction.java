package unnamed;

import org.json.JSONObject;

/**
 * Runs the action named "feature" with the params "params", answering under the same callback;
 * a refused or unknown name answers {"success": false}.
 */
public class TriggerFeatureAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        JSONObject featureParams = params.optJSONObject("params");
        if (getContext() != null && !getJavaScriptMethods().dispatch(params.optString("feature"),
                featureParams == null ? new JSONObject() : featureParams, jsParams.callbackId)) {
            reply(jsParams, "success", false);
        }
    }
}
