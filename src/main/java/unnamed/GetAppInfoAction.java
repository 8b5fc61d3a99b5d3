/*
 * JS action that replies with the package name, display label, version name and code, and the
 * channel from the app config; without a context it sends no reply.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Answers the app's package, name, version and channel.
 */
public class GetAppInfoAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        AppConfig2 config = ServiceLocator.getService(AppContextProvider.class).getAppContext().getConfig();
        // loadLabel returns a CharSequence, so String.valueOf turns it into plain text for the
        // reply.
        reply(jsParams, "packageName", context.getPackageName(),
                "appName", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())),
                "version", AppVersionProvider.getAppVersion(), "versionCode", AppVersionProvider.getVersionCode(),
                "channel", config.getChannel());
    }
}
