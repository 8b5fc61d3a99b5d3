package unnamed;

import android.text.TextUtils;
import android.view.View;

import org.json.JSONObject;

/**
 * Shows the page's right title button with the given text; a tap answers the page. An empty text
 * hides it.
 */
public class RegistRightButtonAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        WebTitleBar bar = WebTitleBar.of(getPage());
        if (bar == null) {
            return;
        }
        String text = params.optString("text");
        bar.right.setText(text);
        bar.right.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        bar.right.setOnClickListener(v -> reply(jsParams, "click", true));
    }
}
