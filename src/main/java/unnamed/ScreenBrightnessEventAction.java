/*
 * Sets the current activity window's brightness from the request, and does nothing when there is
 * no activity.
 */
package unnamed;

import android.app.Activity;
import android.view.WindowManager;

import org.json.JSONObject;

/**
 * Sets the window's screen brightness ("brightness", 0 to 1; below 0 follows the system).
 */
public class ScreenBrightnessEventAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Activity activity = getActivity();
        if (activity != null) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            // A missing "brightness" becomes -1, and values above 1 are capped, so 1.5 becomes
            // 1.0; values below 0 pass through unchanged.
            attributes.screenBrightness = (float) Math.min(1, params.optDouble("brightness", -1));
            activity.getWindow().setAttributes(attributes);
        }
    }
}
