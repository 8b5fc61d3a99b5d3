/*
 * sendAsrResult turns its fields into one JSON body, and post wraps url, method and body into the
 * request JSON that INetworkService.fetch takes. Only a 200 status counts as success. Any other
 * code, including the -1 that post reports for a missing url or a thrown exception, makes
 * sendAsrResult store the request. init later resends each stored request through the same post.
 */
package unnamed;

import android.text.TextUtils;

import com.valdevia.android.network.api.INetworkService;

import java.util.Map;

import org.json.JSONObject;

/**
 * CRO ASR 结果上报: POST 到订单给出的 url; 失败的请求存入 CroStorage, init 时重发
 */
public class AsrReporter {

    /** Sends the stored requests again; each one that gets a 200 is removed. */
    public static void init() {
        // A null map from storage means there is nothing to resend.
        Map<String, ?> all = CroStorage.getInstance().getAll();
        if (all == null) {
            return;
        }
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            final String key = entry.getKey();
            try {
                // Each stored value must parse as JSON with "url" and "body"; one that does not
                // parse is removed at once, since it could never be sent. Entries that get a
                // non-200 code again stay for the next init.
                JSONObject request = new JSONObject(String.valueOf(entry.getValue()));
                post(request.optString("url"), request.optString("body"), (code, response) -> {
                    if (code == 200) {
                        CroStorage.getInstance().remove2(key);
                    }
                });
            } catch (Exception e) {
                CroStorage.getInstance().remove2(key);
            }
        }
    }

    public static void sendAsrResult(String body, String source, String serviceType, String standardSource,
            int itinerarySign, int domain, boolean transfer, String orderId, int segment, int reason,
            int orderType, String url, int scenesType, OnAsrFinishListener listener) {
        String payload;
        try {
            // A failure to build the body is reported as -1 with the exception text, and nothing
            // is stored or sent.
            payload = new JSONObject()
                    .put("asrResult", body)
                    .put("source", source)
                    .put("serviceType", serviceType)
                    .put("standardSource", standardSource)
                    .put("itinerarySign", itinerarySign)
                    .put("domain", domain)
                    .put("transfer", transfer)
                    .put("orderId", orderId)
                    .put("segmentIndex", segment)
                    .put("reason", reason)
                    .put("orderType", orderType)
                    .put("scenesType", scenesType)
                    .toString();
        } catch (Exception e) {
            listener.onFinish(-1, e.toString());
            return;
        }
        post(url, payload, (code, response) -> {
            // Storage is asked to save the payload before the listener hears the result.
            if (code != 200) {
                CroStorage.getInstance().saveRiskRequest(payload, source, serviceType, standardSource,
                        itinerarySign, domain, transfer, orderType, url, scenesType);
            }
            listener.onFinish(code, response);
        });
    }

    private static void post(String url, String body, OnAsrFinishListener listener) {
        // A missing url never reaches the network; it reports -1, which sendAsrResult treats as a
        // failure and stores.
        if (TextUtils.isEmpty(url)) {
            listener.onFinish(-1, "no url");
            return;
        }
        try {
            // The request string is itself JSON, and the body travels inside it as a string value,
            // not as a nested object.
            String request = new JSONObject().put("url", url).put("method", "post").put("body", body).toString();
            ServiceLocator.get(INetworkService.class).fetch(request,
                    result -> listener.onFinish(result.getStatusCode(), result.getResponse()));
        } catch (Exception e) {
            listener.onFinish(-1, e.toString());
        }
    }
}
