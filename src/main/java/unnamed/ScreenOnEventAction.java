/*
 * Turns the keep-screen-on flag of the current activity's window on or off from the request; with
 * no activity it does nothing.
 */
package unnamed;

import android.app.Activity;
import android.view.WindowManager;

import org.json.JSONObject;

/**
 * Keeps the screen on while "keepOn", or lets it turn off again.
 */
public class ScreenOnEventAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // A missing "keepOn" reads as false, so the flag is cleared.
        if (params.optBoolean("keepOn")) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
