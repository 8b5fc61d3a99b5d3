/*
 * Turns page-open, lifecycle and error traces into JSON objects and writes each one as an
 * "apm_trace" entry to the log service. Every entry carries the same random appTraceId, fixed when
 * the instance is created, plus a type field naming the trace kind. On a JSON error the error is
 * logged and the trace is dropped.
 */
package unnamed;

import com.valdevia.android.alc.api.IAlcService;
import com.valdevia.android.apm.api.ITraceService;
import com.valdevia.android.apm.api.trace.bean.TraceErrorData;
import com.valdevia.android.apm.api.trace.bean.TraceLifecycleData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * Sends page traces to the app log ("apm_trace"), each tagged with this run's app trace id.
 */
public class TraceService implements ITraceService {
    public final String appTraceId = "app_" + UUID.randomUUID();

    @Override
    public String getAppTraceId() {
        return appTraceId;
    }

    @Override
    public void onOpenPage(String url) {
        try {
            log("open", new JSONObject().put("url", url));
        } catch (JSONException e) {
            Logger2.logError(e);
        }
    }

    @Override
    public void recordLifecycleData(TraceLifecycleData data) {
        try {
            JSONArray evs = new JSONArray();
            for (Map<String, Object> event : data.evs) {
                evs.put(new JSONObject(event));
            }
            log("lifecycle", new JSONObject().put("pageTraceId", data.pageTraceId).put("url", data.url).put("evs", evs));
        } catch (JSONException e) {
            Logger2.logError(e);
        }
    }

    @Override
    public void recordErrorData(TraceErrorData data) {
        try {
            // Starts from a copy of errorInfo, then adds the page id and url, which replace keys
            // of the same name; the error's own type becomes the entry type.
            log(data.type, new JSONObject(data.errorInfo).put("pageTraceId", data.pageTraceId).put("url", data.url));
        } catch (JSONException e) {
            Logger2.logError(e);
        }
    }

    private void log(String type, JSONObject trace) throws JSONException {
        // These are set last, so they override any keys of the same name already in the trace.
        trace.put("appTraceId", appTraceId).put("type", type);
        ServiceLocator.getService(IAlcService.class).addALCLog("apm_trace", trace.toString());
    }
}
