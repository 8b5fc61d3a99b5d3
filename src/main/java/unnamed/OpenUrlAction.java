/*
 * Opens a URL asked for by JavaScript when the hosting page is a WebViewPage. It needs a live
 * bridge context and a non-empty "url" parameter. It opens the URL through IntentUtils with the
 * page's Android context, then notifies WebViewBridge with the bridge and params. Other page types
 * get no reply.
 */
package unnamed;

import android.text.TextUtils;

import com.valdevia.jsaction.JavaScriptMethods;
import com.valdevia.webivew.page.WebViewPage;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenUrlAction extends JsAction {
    public OpenUrlAction() {
    }

    @Override
    public void execute(JSONObject param, JsActionParams jsParam) throws JSONException {
        JavaScriptMethods jsMethods = this.getJavaScriptMethods();
        if (jsMethods != null) {
            JsActionContext context = jsMethods.getJsActionContext();
            if (context != null && context.isAlive()) {
                Object pageContainer = context.getPageContainer();
                if (pageContainer instanceof PageContainer) {
                    final PageContainer page = (PageContainer) pageContainer;
                    // A null jsParam ends the call before the url is even read, so nothing is
                    // opened.
                    if (jsParam == null) {
                        return;
                    }
                    try {
                        String url = param.optString("url");
                        // optString yields an empty string when "url" is missing, so a missing key
                        // also ends the call here.
                        if (TextUtils.isEmpty(url)) {
                            return;
                        }
                        if (page instanceof WebViewPage) {
                            WebViewPage wvPage = (WebViewPage) page;
                            IntentUtils.openUrl(wvPage.getContext(), url);
                            // Runs only after openUrl returns normally; if it throws, the catch
                            // below logs the error and no notification is sent.
                            WebViewBridge.getInstance().notifyOpened(jsMethods, jsParam);
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            }
        }
    }
}
