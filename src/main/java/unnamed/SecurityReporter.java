/*
 * Sends security events through the UploadInvoker that the SecurityManager's request client is
 * cast to. An event without an attachment is posted directly as JSON. An event with one first
 * uploads the file, then posts with the attachment replaced by its remote path. reportInit replays
 * stored ASR events and removes each one whose resend succeeds.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * 安全事件上报: 事件以 JSON POST 到订单的 securityUrl; 带附件的事件先经 uploadFile 上传附件,
 * 再上报其远端路径。服务端返回 {"code":1} 为成功
 */
public class SecurityReporter {

    private static UploadInvoker invoker() {
        // The cast throws ClassCastException when the request client is not an UploadInvoker.
        return (UploadInvoker) SecurityManager.getInstance().getRequestClient();
    }

    /** After init, the ASR events whose report failed are sent again. */
    public static void reportInit() {
        for (Map.Entry<String, SecurityEvent> entry : ASRRecordStore.getInstance().getAll().entrySet()) {
            // Each stored event is resent on its own; any that fail stay in the store for the next
            // init.
            send(entry.getValue(), (code, response) -> {
                if (isSuccess(code, response)) {
                    ASRRecordStore.getInstance().remove(entry.getKey());
                }
            });
        }
    }

    /** The event is serialised at once, so the caller may change it after this returns. */
    public static void send(SecurityEvent event, ResultCallback5 callback) {
        final JSONObject json = (JSONObject) JSON.toJSON(event);
        final String url = event.securityUrl;
        if (TextUtils.isEmpty(event.attachment)) {
            invoker().uploadRequest(new UploadRequest2(url, json.toJSONString()), callback);
            return;
        }
        File file = new File(event.attachment);
        // For event "e1" with file "/x/a.jpg", the remote path is "security/e1/a.jpg".
        final String remotePath = "security/" + event.eventId + "/" + file.getName();
        invoker().uploadFile(remotePath, file, (code, response) -> {
            // A failed upload passes its code and text straight to the caller, and no event is
            // posted.
            if (!isSuccess(code, response)) {
                callback.onResult(code, response);
                return;
            }
            // Only the JSON copy changes, so the event object keeps its local attachment path.
            json.put("attachment", remotePath);
            invoker().uploadRequest(new UploadRequest2(url, json.toJSONString()), callback);
        });
    }

    /** The ASR-off report of an order. */
    public static void reportEvent(UploadRequest request, ResultCallback5 callback) {
        JSONObject json = new JSONObject();
        json.put("type", request.type);
        json.put("orderId", request.orderId);
        json.put("source", request.source);
        json.put("orderType", request.orderType);
        json.put("itinerarySign", request.itinerarySign);
        json.put("serviceType", request.serviceType);
        json.put("standardSource", request.standardSource);
        json.put("scenesType", request.scenesType);
        json.put("asrOn", request.asrOn);
        json.put("segmentIndex", request.segmentIndex);
        json.put("status", request.status);
        json.put("timestamp", request.timestamp);
        // A null callback is replaced by one that ignores the result, so uploadRequest never
        // receives null.
        invoker().uploadRequest(new UploadRequest2(request.securityUrl, json.toJSONString()),
                callback != null ? callback : (code, response) -> {
                });
    }

    public static boolean isSuccess(int code, String response) {
        // HTTP 200 with {"code":1} succeeds; 200 with {"code":0}, or a 500, does not.
        return code == 200 && getResultCode(code, response) == 1;
    }

    /** The "code" of a 200 answer (-1 when it has none), else the HTTP code. */
    public static int getResultCode(int code, String response) {
        if (code != 200) {
            return code;
        }
        try {
            Integer resultCode = JSON.parseObject(response).getInteger("code");
            return resultCode == null ? -1 : resultCode;
        } catch (Exception e) {
            return -1;
        }
    }
}
