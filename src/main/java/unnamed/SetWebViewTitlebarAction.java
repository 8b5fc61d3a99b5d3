package unnamed;

import android.view.View;

import org.json.JSONObject;

/**
 * Sets the page's title, and shows or hides its title bar ("show", shown by default).
 */
public class SetWebViewTitlebarAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        WebTitleBar bar = WebTitleBar.of(getPage());
        if (bar != null) {
            bar.title.setText(params.optString("title"));
            bar.setVisibility(params.optBoolean("show", true) ? View.VISIBLE : View.GONE);
        }
    }
}
