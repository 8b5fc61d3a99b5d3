package unnamed;

import com.valdevia.android.localstorage.api.interfaces.ILocalStorage;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;

import org.json.JSONObject;

/**
 * Answers the value of "key" in the AJX pages' local storage "namespace" ("" when none).
 */
public class GetAjxLocalStorageItemAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        String key = params.optString("key");
        reply(jsParams, "key", key, "value", storage(params).getString(key, ""));
    }

    /** The AJX local storage named by "namespace". */
    public static ILocalStorage storage(JSONObject params) {
        return ServiceLocator.getService(ILocalStorageService.class).get("ajx_" + params.optString("namespace", "default"));
    }
}
