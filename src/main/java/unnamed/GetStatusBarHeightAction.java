package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Answers the status bar's height in pixels.
 */
public class GetStatusBarHeightAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Context context = getContext();
        if (context != null) {
            reply(jsParams, "statusBarHeight", dimen(context, "status_bar_height"));
        }
    }

    /** A system dimension in pixels, 0 when the system has none of that name. */
    public static int dimen(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
