/*
 * Sets the activity window's navigation bar colour from the script's "color" string.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;

import org.json.JSONObject;

/**
 * Colours the navigation bar ("color", e.g. "#FFFFFF").
 */
public class SetNavBarBackgroundColorAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Activity activity = getActivity();
        if (activity != null) {
            // When "color" is missing or is not a colour Color.parseColor can read, it throws
            // IllegalArgumentException and nothing is set.
            activity.getWindow().setNavigationBarColor(Color.parseColor(params.optString("color")));
        }
    }
}
