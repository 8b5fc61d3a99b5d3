package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import org.json.JSONObject;

/**
 * Asks the system to let the app run unrestricted by battery optimization; answers whether the
 * request could be shown (requestAppInWhiteList tells the outcome).
 */
public class RequestJoinWhiteListAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Context context = getContext();
        if (context != null) {
            reply(jsParams, "requested", IntentUtils.start(context, new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                    Uri.parse("package:" + context.getPackageName()))));
        }
    }
}
