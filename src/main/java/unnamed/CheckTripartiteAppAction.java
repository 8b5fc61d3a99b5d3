/*
 * Looks up the package info of "packageName" and replies installed true when found, or false on
 * NameNotFoundException. With no context it returns without any reply, so the caller gets no
 * answer.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONObject;

/**
 * Answers whether the app "packageName" is installed.
 */
public class CheckTripartiteAppAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        boolean installed;
        try {
            context.getPackageManager().getPackageInfo(params.optString("packageName"), 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        reply(jsParams, "installed", installed);
    }
}
