package unnamed;

import org.json.JSONObject;

/**
 * Answers the app's version name and code.
 */
public class GetAppVersionAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        reply(jsParams, "version", AppVersionProvider.getAppVersion(), "versionCode", AppVersionProvider.getVersionCode());
    }
}
