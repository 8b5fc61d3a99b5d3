/*
 * Switches the status bar icons between dark and light by toggling one system UI flag on the decor
 * view.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import org.json.JSONObject;

/**
 * Dark status bar text on a light bar when "isDark", light text otherwise.
 */
public class SetStatusBarTextColorAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Activity activity = getActivity();
        if (activity != null) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the LIGHT_STATUS_BAR bit changes, and the other flags are kept. An "isDark" of
            // true sets the bit, giving dark icons; a missing "isDark" reads as false and clears
            // it.
            decor.setSystemUiVisibility(params.optBoolean("isDark") ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
