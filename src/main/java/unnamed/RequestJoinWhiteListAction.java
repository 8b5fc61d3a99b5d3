package unnamed;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Asks the system to let the app run unrestricted by battery optimization; once the user
 * answers, answers the page whether the app is on that white list.
 */
public class RequestJoinWhiteListAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Activity activity = getActivity();
        if (activity != null) {
            BatteryOptimizationHelper.requestIgnoreBatteryOptimizations(activity, isOpen -> reply(jsParams,
                    "isAppInWhiteList", AppWhiteListHolder.getInstance().getWhiteListManager().isAppInWhiteList()));
        }
    }
}
