package unnamed;

import org.json.JSONObject;

/**
 * While "isIntercepted", the top-left close button answers the page instead of closing it.
 */
public class InterceptLeftTopBackAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        WebTitleBar bar = WebTitleBar.of(getPage());
        if (bar != null) {
            bar.backInterceptor = params.optBoolean("isIntercepted") ? () -> reply(jsParams, "back", true) : null;
        }
    }
}
