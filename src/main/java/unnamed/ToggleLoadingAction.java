package unnamed;

import android.view.View;

import org.json.JSONObject;

/**
 * Shows or hides the loading spinner of the page's title bar ("show").
 */
public class ToggleLoadingAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        WebTitleBar bar = WebTitleBar.of(getPage());
        if (bar != null) {
            bar.loading.setVisibility(params.optBoolean("show") ? View.VISIBLE : View.GONE);
        }
    }
}
