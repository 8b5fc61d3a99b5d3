/*
 * Handles a JavaScript request to ask for a runtime permission. It reads the "permission" name
 * from the JSON and passes it to the permission service. It then calls back the page's callback
 * with the action name and a key that shows whether the permission was granted.
 */
package unnamed;

import com.valdevia.android.permission.api.IPermissionService;
import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态申请权限JS回调方法
 */

@Deprecated
public class RequestPermissionAction extends JsAction {
    @Override
    public void handleJsAction(final JSONObject json, final JsActionParams params) throws JSONException {
        JavaScriptMethods javaScriptMethods = getJavaScriptMethods();
        if (javaScriptMethods == null) {
            return;
        }

        JsActionContext context = javaScriptMethods.getJsActionContext();
        // Nothing is sent back if the page context has gone or if params are missing, so the
        // JavaScript callback is never invoked in these cases.
        if (context == null || !context.isAlive() || params == null) {
            return;
        }

        String permission = json.optString("permission");
        IPermissionService irp = (IPermissionService) ServiceLocator.get(IPermissionService.class);
        int resultValue = irp.requestPermissionAction(permission); //返回值 1 表示可以使用，其他为拒绝

        // 包装 JS 回调
        JSONObject object = new JSONObject();
        object.put("_action", params.action);

        // Only a result of exactly 1 counts as granted. Any other value, for example 0 or -1,
        // produces the "rejectPermission" key with the same permission name.
        object.put(resultValue == 1 ? "grantedPermission" : "rejectPermission", permission);

        javaScriptMethods.callJs(params.callback, object.toString());
    }
}
