package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Answers the screen's safe area: the pixels the status bar takes at the top and the navigation
 * bar at the bottom.
 */
public class ScreenSafeAreaAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Context context = getContext();
        if (context != null) {
            reply(jsParams, "top", GetStatusBarHeightAction.dimen(context, "status_bar_height"),
                    "bottom", GetStatusBarHeightAction.dimen(context, "navigation_bar_height"));
        }
    }
}
