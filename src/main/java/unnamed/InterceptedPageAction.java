/*
 * Lets JavaScript turn interception on or off for the page hosting it. It needs a bridge with a
 * live context whose page container is a WebViewPage or Ajx3Page. It sets the isIntercepted flag
 * on that page and calls back with the action name and the page's UUID under "webUUid". Any other
 * page type, a dead context or a missing bridge gets no reply.
 */
package unnamed;

import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.jsaction.JavaScriptMethods;
import com.valdevia.webivew.page.WebViewPage;

import org.json.JSONObject;

public class InterceptedPageAction extends JsAction {
    public InterceptedPageAction() {
    }

    @Override
    public void execute(JSONObject param, JsActionParams jsParam) {
        JavaScriptMethods jsMethods = this.getJavaScriptMethods();
        if (jsMethods != null) {
            JsActionContext context = jsMethods.getJsActionContext();
            if (context != null && context.isAlive()) {
                Object page = context.getPageContainer();

                if (page instanceof PageContainer) {
                    try {
                        PageContainer container = (PageContainer) page;
                        // optBoolean gives false when the key is absent, so a missing flag turns
                        // interception off.
                        boolean isIntercepted = param.optBoolean("isIntercepted");
                        boolean isVlidWebPage = container instanceof  WebViewPage || container instanceof Ajx3Page;
                        if (!isVlidWebPage) {return;}

                        JSONObject result = new JSONObject();
                        result.put("_action", jsParam.action);
                        // Only one branch can run; both page types expose the same setIntercepted
                        // and getWebUuid calls.
                        if (container instanceof WebViewPage) {
                            WebViewPage wvPageT = (WebViewPage) container;
                            wvPageT.setIntercepted(isIntercepted);
                            result.put("webUUid", wvPageT.getWebUuid());
                        } else if (container instanceof Ajx3Page) {
                            Ajx3Page ajxPageT = (Ajx3Page) container;
                            ajxPageT.setIntercepted(isIntercepted);
                            result.put("webUUid", ajxPageT.getWebUuid());
                        }
                        jsMethods.callJs(jsParam.callbackId, result.toString());
                    } catch (Exception e) {
                        // An exception here is reported and no callback is sent. If it happens
                        // after setIntercepted, the page's flag stays changed.
                        ExceptionReporter.report(e);
                    }

                }
            }
        }
    }
}
