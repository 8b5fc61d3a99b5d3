package unnamed;

import com.valdevia.android.localstorage.api.interfaces.ILocalStorage;
import com.valdevia.android.localstorage.api.interfaces.ILocalStorageService;

import org.json.JSONObject;

/**
 * The page's key-value store in the app's local storage: "type" set, get or remove of "key"
 * ("value" to set); get answers the value, "" when none.
 */
public class NativeStorageAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        ILocalStorage storage = ServiceLocator.getService(ILocalStorageService.class).get("nativeStorage");
        String key = params.optString("key");
        switch (params.optString("type")) {
            case "set":
                storage.putString(key, params.optString("value"));
                break;
            case "remove":
                storage.remove(key);
                break;
            default:
                reply(jsParams, "key", key, "value", storage.getString(key, ""));
        }
    }
}
