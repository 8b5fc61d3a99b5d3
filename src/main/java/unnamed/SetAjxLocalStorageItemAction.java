package unnamed;

import org.json.JSONObject;

/**
 * Keeps "value" under "key" in the AJX pages' local storage "namespace".
 */
public class SetAjxLocalStorageItemAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        GetAjxLocalStorageItemAction.storage(params).putString(params.optString("key"), params.optString("value"));
    }
}
