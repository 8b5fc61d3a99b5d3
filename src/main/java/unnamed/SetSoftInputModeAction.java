package unnamed;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Sets the window's soft input mode ("mode", a WindowManager.LayoutParams SOFT_INPUT_ value).
 */
public class SetSoftInputModeAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Activity activity = getActivity();
        if (activity != null && params.has("mode")) {
            activity.getWindow().setSoftInputMode(params.optInt("mode"));
        }
    }
}
