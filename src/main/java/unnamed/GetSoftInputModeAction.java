/*
 * JS action replying with the soft input mode flags of the current activity's window, or nothing
 * when there is no activity.
 */
package unnamed;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Answers the window's soft input mode.
 */
public class GetSoftInputModeAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Activity activity = getActivity();
        if (activity != null) {
            reply(jsParams, "mode", activity.getWindow().getAttributes().softInputMode);
        }
    }
}
