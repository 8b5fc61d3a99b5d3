/*
 * Answers a JS call by starting the system location settings through IntentUtils; it sends nothing
 * back to the page and does nothing without a context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import org.json.JSONObject;

/**
 * Opens the system's location settings.
 */
public class OpenGpsSettingAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Context context = getContext();
        if (context != null) {
            IntentUtils.start(context, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
    }
}
