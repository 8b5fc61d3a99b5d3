/*
 * Evaluates the script the page supplies in the web view and ignores its result; nothing runs
 * without a context or with an empty script.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Runs the given script ("js") in the page.
 */
public class TriggerJsAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        String js = params.optString("js");
        if (getContext() != null && !TextUtils.isEmpty(js)) {
            getJavaScriptMethods().webView.evaluateJavascript(js, null);
        }
    }
}
