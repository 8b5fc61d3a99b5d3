package unnamed;

import org.json.JSONObject;

/**
 * Removes "key" from the AJX pages' local storage "namespace".
 */
public class RemoveAjxLocalStorageItemAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        GetAjxLocalStorageItemAction.storage(params).remove(params.optString("key"));
    }
}
