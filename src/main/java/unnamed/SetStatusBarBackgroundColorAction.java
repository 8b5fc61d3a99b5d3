/*
 * Sets the activity window's status bar colour from the script's "color" string.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;

import org.json.JSONObject;

/**
 * Colours the status bar ("color", e.g. "#FFFFFF").
 */
public class SetStatusBarBackgroundColorAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Activity activity = getActivity();
        if (activity != null) {
            // When "color" is missing or is not a colour Color.parseColor can read, it throws
            // IllegalArgumentException and nothing is set.
            activity.getWindow().setStatusBarColor(Color.parseColor(params.optString("color")));
        }
    }
}
