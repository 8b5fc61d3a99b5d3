/*
 * Finishes the hosting page when one is attached, and otherwise does nothing; no reply is sent
 * either way.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Closes the page.
 */
public class CloseCurrentWebviewAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        PageContainer page = getPage();
        if (page != null) {
            page.finish();
        }
    }
}
