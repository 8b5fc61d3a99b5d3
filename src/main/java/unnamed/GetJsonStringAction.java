package unnamed;

import org.json.JSONObject;

/**
 * Answers the app config's value of "key" as a string ("" when none).
 */
public class GetJsonStringAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        String value = ServiceLocator.getService(AppContextProvider.class).getAppContext().getConfig().getString(params.optString("key"));
        reply(jsParams, "value", value == null ? "" : value);
    }
}
