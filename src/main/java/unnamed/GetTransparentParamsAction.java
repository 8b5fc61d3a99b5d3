package unnamed;

import org.json.JSONObject;

/**
 * Answers the value an earlier page kept under "key" (RegisterDataAction).
 */
public class GetTransparentParamsAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Object value = RegisterDataAction.DATA.get(params.optString("key"));
        reply(jsParams, "value", value == null ? JSONObject.NULL : value);
    }
}
