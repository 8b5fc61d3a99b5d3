package unnamed;

import org.json.JSONObject;

/**
 * Lets a long press on the page reach the web view, or not ("enable").
 */
public class SetWebLongpressEnableAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        if (getContext() != null) {
            boolean enable = params.optBoolean("enable");
            getJavaScriptMethods().webView.setOnLongClickListener(v -> !enable);
        }
    }
}
