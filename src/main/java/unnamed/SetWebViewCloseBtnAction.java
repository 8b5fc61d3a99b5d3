package unnamed;

import android.view.View;

import org.json.JSONObject;

/**
 * Shows or hides the close button of the page's title bar ("show").
 */
public class SetWebViewCloseBtnAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        WebTitleBar bar = WebTitleBar.of(getPage());
        if (bar != null) {
            bar.close.setVisibility(params.optBoolean("show") ? View.VISIBLE : View.GONE);
        }
    }
}
