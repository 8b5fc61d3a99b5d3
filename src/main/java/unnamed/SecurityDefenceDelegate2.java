/*
 * Turns security SDK callbacks into reports. onModelEvent builds one SecurityEvent from the
 * current order info and reports it twice: first as EVENT with the result, then as DATA with the
 * attachment path. onASRResult hands the recognised text to SecurityDefenceService, then reports
 * the ASR event and stores it locally if the report fails. onError maps codes to state reports,
 * and the lifecycle callbacks only log. In every report callback, a failure uploads a small JSON
 * summary, and any exception raised inside the callback is swallowed.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.dalberen.securitydefence.bean.ModelResult;
import com.dalberen.securitydefence.bean.SecurityDefenceASRResult;
import com.dalberen.securitydefence.delegate.ISecurityServiceDelegate;
import com.dalberen.securitydefence.service.SecurityDefenceService;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 处理识别事件和ASR结果事件的上报
 */
public class SecurityDefenceDelegate2 implements ISecurityServiceDelegate {

    /**
     * 上报识别事件
     * @param event 安全SDK服务识别成功回传过来的事件
     * @param modelResult 安全SDK服务识别成功回传过来的数据内容
     */
    public final void sendModelEvent(@NonNull final SecurityEvent event, ModelResult modelResult) {
        // eventId and eventType were filled in by onModelEvent and are echoed back in the failure
        // summary.
        event.type = "EVENT";
        event.result = modelResult.getResult();
        SecurityReporter.send(event, (code, response) -> {
            SecurityManager.getInstance().log(" 安全SDK上报事件返回结果 : sendModelEvent: code=" + code
                    + ", response=" + response);
            try {
                // Only failed reports produce a summary. isSuccessed is always 0 here, and the
                // result code comes from getResultCode.
                if (!SecurityReporter.isSuccess(code, response)) {
                    JSONObject object = new JSONObject();
                    object.put("isSuccessed", 0);
                    object.put("resultCode", SecurityReporter.getResultCode(code, response));
                    object.put("eventID", event.eventId);
                    object.put("eventType", event.eventType);
                    SecurityManager.getInstance().uploadSdkInfo(object.toString());
                }
            } catch (Exception e) {
            }
        });
    }

    /**
     * 上报文件
     * @param event 安全SDK服务识别成功回传过来的事件
     * @param modelResult 安全SDK服务识别成功回传过来的数据内容
     */
    public final void sendModelData(@NonNull final SecurityEvent event, ModelResult modelResult) {
        event.type = "DATA";
        // The attachment path is stored on the event and later names the file that is deleted.
        event.attachment = modelResult.getAttachment();
        SecurityReporter.send(event, (code, response) -> {
            SecurityManager.getInstance().log(" 安全SDK上报文件返回结果 sendModelData: code=" + code
                    + ", response=" + response);
            try {
                // After this check, the attachment file is deleted whether the report succeeded or
                // failed.
                if (!SecurityReporter.isSuccess(code, response)) {
                    JSONObject object = new JSONObject();
                    object.put("isSuccessed", 0);
                    object.put("resultCode", SecurityReporter.getResultCode(code, response));
                    object.put("eventID", event.eventId);
                    object.put("eventType", event.eventType);
                    SecurityManager.getInstance().uploadZipFile(object.toString());
                }
                //无论成功或者失败都删除掉文件
                FileCleaner.delete(new File(event.attachment));
            } catch (Exception e) {
            }
        });
    }

    /**
     * 安全事件信息
     */
    @Override
    public void onASRResult(SecurityDefenceASRResult evt) {


        // The order info may be null. The event's order fields then keep their defaults.
        OrderInfo3 orderInfo = SecurityManager.getInstance().getAudioRecordInfo();
        SecurityEvent event = new SecurityEvent();
        if (orderInfo != null) {
            event.orderId = orderInfo.orderId;
            event.source = orderInfo.source;
            event.orderType = orderInfo.orderType;
            event.itinerarySign = orderInfo.itinerarySign;
            event.serviceType = orderInfo.serviceType;
            event.securityUrl = orderInfo.securityUrl;
            event.standardSource = orderInfo.standardSource;
            event.scenesType = orderInfo.scenesType;
        }

        JSONObject obj = evt.getData();
        event.data = obj.toString();
        event.isAsr = true;
        event.asrState = 0;
        event.timestamp = System.currentTimeMillis();
        event.type = "ASR";

        // dataId is read from the nested ccrcResults object inside the event data.
        String dataId = obj.getJSONObject("ccrcResults").getString("dataId");
        String result = evt.getText();
        long ts = evt.getTimestamp();

        SecurityManager.getInstance().log("SecurityServiceDelegate#安全SDK ASR识别结果发送给安全SDK" + " result: " + result + ", ts: " + ts + " dataId: " + dataId);
        // The result reaches the service before the report is sent, so the service gets it
        // whatever the report's outcome.
        SecurityDefenceService.getInstance().putASRResult(dataId, result, ts);

        SecurityReporter.send(event, (code, response) -> {
            SecurityManager.getInstance().log("SecurityServiceDelegate# 安全SDK上报ASR数据返回结果 : sendModelEvent: code=" + code
                    + ", response=" + response);
            try {
                // On failure, the event is saved to ASRRecordStore. Unlike the model reports, the
                // summary carries the raw code and response text plus the order identifiers.
                if (!SecurityReporter.isSuccess(code, response)) {
                    //上报失败之后需要存储入库
                    ASRRecordStore.getInstance().save(event);
                    JSONObject object = new JSONObject();
                    object.put("isSuccessed", 0);
                    object.put("resultCode", code);
                    object.put("responseText", response);
                    object.put("orderType", event.orderType);
                    object.put("orderId", event.orderId);
                    SecurityManager.getInstance().uploadAsr(object.toString());
                }
            } catch (Exception e) {
            }


        });
    }

    /**
     * 异常处理
     */
    @Override
    public void onError(int code, String msg) {
        // Codes 1001 and 1002 both report init state 5, and 2001 reports active 2. Any other code
        // is logged and reported as service_onError.
        switch (code) {
            case 1001:
            case 1002:
                SecurityManager.getInstance().reportInitState(5);
                break;
            case 2001:
                SecurityManager.getInstance().reportActive(2);
                break;
            default:
                SecurityManager.getInstance().log("SecurityServiceDelegate# onError code: " + code + " msg: " + msg);
                Map<String, String> jsonObject = new HashMap<>();
                jsonObject.put("action", "service_onError");
                // String concatenation turns a null msg into the text "null" instead of failing.
                jsonObject.put("code", "" + code);
                jsonObject.put("msg", "" + msg);
                SecurityManager.getInstance().report(jsonObject);
                break;
        }
    }

    @Override
    public void onLoad() {
        SecurityManager.getInstance().log("SecurityServiceDelegate#onLoad ");
    }


    /**
     * 文件类型 模型识别成功会回传
     */
    @Override
    public void onModelEvent(ModelResult modelResult) {

        // A null result is reported as an error and ends the call, so no event or data report is
        // sent.
        if (modelResult == null) {
            Map<String, String> jsonObject = new HashMap<>();
            jsonObject.put("action", "service_onModelEvent_error");
            jsonObject.put("msg", "modelResult is Null");
            SecurityManager.getInstance().report(jsonObject);
            SecurityManager.getInstance().log("SecurityServiceDelegate# 安全SDK识别成功 返回事件报错了 modelResult is Null ");
            return;
        }
        modelResult.getAttachment();
        OrderInfo3 orderInfo = SecurityManager.getInstance().getAudioRecordInfo();

        String orderId = null;
        int orderType = 0;
        String source = null;
        String securityUrl = null;
        String standardSource = null;
        // Without order info, orderType stays 0 and scenesType stays -1. Unlike onASRResult,
        // itinerarySign and serviceType are never copied here.
        int scenesType = -1;
        if (orderInfo != null) {
            orderId = orderInfo.orderId;
            source = orderInfo.source;
            orderType = orderInfo.orderType;
            securityUrl = orderInfo.securityUrl;
            standardSource = orderInfo.standardSource;
            scenesType = orderInfo.scenesType;
        }
        // A fresh UUID per model result means the EVENT and DATA reports, and any failure
        // summaries, share one eventId.
        String eventId = UUID.randomUUID().toString();
        SecurityEvent event = new SecurityEvent();
        event.orderId = orderId;
        event.source = source;
        event.orderType = orderType;
        event.timestamp = System.currentTimeMillis();
        event.eventId = eventId;
        event.eventType = modelResult.getDataCode();
        event.securityUrl = securityUrl;
        event.standardSource = standardSource;
        event.scenesType = scenesType;
        // Both calls use the same event object. sendModelData overwrites type with DATA after
        // sendModelEvent has set EVENT.
        sendModelEvent(event, modelResult);
        sendModelData(event, modelResult);
    }

    @Override
    public void onStart() {
        SecurityManager.getInstance().log("SecurityServiceDelegate#onStart ");
    }

    @Override
    public void onStop() {
        SecurityManager.getInstance().log("SecurityServiceDelegate#onStop ");
    }
}
