/*
 * Handles a JavaScript request for one permission. It asks the permission service, then calls back
 * to JS with a JSON object. That object holds the action name and, under the permission's own
 * name, either grantedPermission or rejectPermission.
 */
package unnamed;

import android.text.TextUtils;

import com.valdevia.android.permission.api.IPermissionService;
import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 权限处理
 */
public class PermissionJsAction extends JsAction {

    @Override
    public void handle(JSONObject jsonData, JsActionParams params) throws JSONException {
        // Each guard returns silently, so in these cases JS never receives a callback.
        JavaScriptMethods javaScriptMethods = getJsMethods();
        if (javaScriptMethods == null) {
            return;
        }

        JsActionContext jsActionContext = javaScriptMethods.getJsActionContext();
        if (jsActionContext == null || !jsActionContext.isAlive()) {
            return;
        }

        if (params == null) {
            return;
        }

        String permission = jsonData.optString("permission");
        if (TextUtils.isEmpty(permission)) {
            return;
        }

        JSONObject responseJson = new JSONObject();
        responseJson.put("_action", params.action);
        IPermissionService permissionService = ServiceLocator.getService(IPermissionService.class);
        // Only a result of 1 counts as granted; any other code is reported as rejected.
        boolean isPermissionGranted = permissionService.requestPermissionAction(permission) == 1;
        responseJson.put(permission, isPermissionGranted ? "grantedPermission" : "rejectPermission");
        javaScriptMethods.callJs(params.callback, responseJson.toString());
    }
}
