/*
 * Turns a script's trace call into a TraceErrorData and hands it to the registered ITraceService.
 */
package unnamed;

import com.valdevia.android.apm.api.ITraceService;
import com.valdevia.android.apm.api.trace.bean.TraceErrorData;
import com.valdevia.webivew.page.WebViewPage;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * Records the page's script trace (its "type" and "data") with the page's trace id and url.
 */
public class SendJsTraceDataAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        // When "type" is missing, the trace type falls back to "js".
        TraceErrorData trace = new TraceErrorData(params.optString("type", "js"));
        JSONObject data = params.optJSONObject("data");
        // Copies every entry of "data" into errorInfo as it stands. A missing or non-object "data"
        // gives a null iterator, so the loop is skipped.
        for (Iterator<String> it = data == null ? null : data.keys(); it != null && it.hasNext(); ) {
            String key = it.next();
            trace.errorInfo.put(key, data.opt(key));
        }
        PageContainer page = getPage();
        // Only a WebViewPage supplies a trace id and url; any other page, or none, leaves both
        // unset.
        if (page instanceof WebViewPage) {
            trace.setPageTraceId(((WebViewPage) page).getTraceId());
            trace.setUrl(((WebViewPage) page).getUrl());
        }
        ServiceLocator.getService(ITraceService.class).recordErrorData(trace);
    }
}
