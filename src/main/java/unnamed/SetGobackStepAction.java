package unnamed;

import android.webkit.WebView;

import org.json.JSONObject;

/**
 * Goes back "step" pages in the web history, or closes the page when its history is shorter.
 */
public class SetGobackStepAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        PageContainer page = getPage();
        if (page == null) {
            return;
        }
        WebView webView = getJavaScriptMethods().webView;
        int step = Math.max(1, params.optInt("step", 1));
        if (webView.canGoBackOrForward(-step)) {
            webView.goBackOrForward(-step);
        } else {
            page.finish();
        }
    }
}
