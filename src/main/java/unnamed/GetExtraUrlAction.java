/*
 * JS action replying with the url of the hosting page, read from a web view page or an AJX page;
 * any other kind of page gets no reply.
 */
package unnamed;

import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.webivew.page.WebViewPage;

import org.json.JSONObject;

/**
 * Answers the url the page was opened with.
 */
public class GetExtraUrlAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        PageContainer page = getPage();
        if (page instanceof WebViewPage) {
            reply(jsParams, "url", ((WebViewPage) page).getUrl());
        } else if (page instanceof Ajx3Page) {
            reply(jsParams, "url", ((Ajx3Page) page).getUrl());
        }
    }
}
