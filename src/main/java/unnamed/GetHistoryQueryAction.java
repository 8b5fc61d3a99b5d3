package unnamed;

import android.webkit.WebBackForwardList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers the page's web history: the urls visited and the index of the current one.
 */
public class GetHistoryQueryAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        if (getContext() == null) {
            return;
        }
        WebBackForwardList list = getJavaScriptMethods().webView.copyBackForwardList();
        JSONArray urls = new JSONArray();
        for (int i = 0; i < list.getSize(); i++) {
            urls.put(list.getItemAtIndex(i).getUrl());
        }
        reply(jsParams, "history", urls, "index", list.getCurrentIndex());
    }
}
