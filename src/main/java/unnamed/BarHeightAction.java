/*
 * Divides the status and navigation bar heights by the display density and rounds, giving dp; for
 * example 72 at density 3.0 answers 24. No reply is sent without a context.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Answers the heights of the status and navigation bars in dp.
 */
public class BarHeightAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Context context = getContext();
        if (context != null) {
            float density = context.getResources().getDisplayMetrics().density;
            reply(jsParams, "statusBarHeight", Math.round(GetStatusBarHeightAction.dimen(context, "status_bar_height") / density),
                    "navigationBarHeight", Math.round(GetStatusBarHeightAction.dimen(context, "navigation_bar_height") / density));
        }
    }
}
