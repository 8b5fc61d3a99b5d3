/*
 * Runs the permission prompts one after another. Each request starts from the callback of the one
 * before it, carrying the next index and the shared results object. The reply goes out when the
 * index reaches the end of the array.
 */
package unnamed;

import com.valdevia.android.permission.api.IPermissionService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks for each of the "permissions" in turn and answers {permission: "grantedPermission" or
 * "rejectPermission"} once all are answered.
 */
public class ApplyPermissionsAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        JSONArray permissions = params.optJSONArray("permissions");
        if (getContext() != null && permissions != null) {
            // Without a context or a "permissions" array, no reply is sent at all; an empty array
            // replies at once with an empty result.
            request(permissions, 0, new JSONObject(), jsParams);
        }
    }

    private void request(JSONArray permissions, int index, JSONObject results, JsActionParams jsParams) {
        if (index == permissions.length()) {
            reply(jsParams, "result", results);
            return;
        }
        String permission = permissions.optString(index);
        ServiceLocator.getService(IPermissionService.class).requestPermission(permission, result -> {
            try {
                // A repeated permission is asked again, and its later answer overwrites the
                // earlier one. Example: ["a","b"] asks a, stores it, asks b, stores it; then index
                // 2 equals the length and the reply is sent.
                results.put(permission, result.isAllAccept() ? "grantedPermission" : "rejectPermission");
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            request(permissions, index + 1, results, jsParams);
        });
    }
}
