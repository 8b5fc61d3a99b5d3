package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valdevia.android.network.api.INetworkService;
import com.veldavan.face.network.APICallback;
import com.veldavan.face.network.model.NetworkEnv;

import java.util.Map;

/**
 * The verification gateway's client, the main handler of ApiHandlerChain (set by the start). Each
 * call POSTs the request's plain values (text, numbers, flags) as JSON to <gateway>/<call> through
 * the network service; the gateway is VerifyConfig's NetworkEnv, and without one the call is not
 * handled (false). A 2xx JSON answer reaches onSuccess as a map, anything else onError with the
 * HTTP status and the answer.
 */
public class FaceVerifyClient implements FaceVerifyApi {

    @Override
    public boolean initialize(Map<String, Object> data, APICallback<Map<String, Object>> callback) {
        return post("initialize", data, callback);
    }

    @Override
    public boolean queryResult(Map<String, Object> data, APICallback<Map<String, Object>> callback) {
        return post("queryResult", data, callback);
    }

    @Override
    public boolean uploadImage(Map<String, Object> data, APICallback<Map<String, Object>> callback) {
        return post("uploadImage", data, callback);
    }

    @Override
    public boolean verify(Map<String, Object> data, APICallback<Map<String, Object>> callback) {
        return post("verify", data, callback);
    }

    /**
     * Opens the integrator's result page, when one is set.
     */
    @Override
    public void launchActivity(Context context, Map<String, Object> data) {
        Class page = VerifyConfig.getInstance().getResultPageClass();
        if (page != null) {
            context.startActivity(new Intent(context, page).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public boolean post(String call, Map<String, Object> data, APICallback<Map<String, Object>> callback) {
        NetworkEnv env = VerifyConfig.getInstance().getNetworkEnv();
        if (env == null || TextUtils.isEmpty(env.url)) {
            return false;
        }
        JSONObject body = new JSONObject();
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof CharSequence || value instanceof Number || value instanceof Boolean) {
                body.put(entry.getKey(), value);
            }
        }
        JSONObject request = new JSONObject();
        request.put("url", env.url + "/" + call);
        request.put("method", "post");
        request.put("body", body.toJSONString());
        ServiceLocator.get(INetworkService.class).fetch(request.toJSONString(), result -> {
            if (callback == null) {
                return;
            }
            JSONObject answer = null;
            if (result.getStatusCode() / 100 == 2) {
                try {
                    answer = JSON.parseObject(result.getResponse());
                } catch (RuntimeException e) {
                    Logger2.logError(e);
                }
            }
            if (answer != null) {
                callback.onSuccess(answer);
            } else {
                callback.onError(String.valueOf(result.getStatusCode()), result.getResponse());
            }
        });
        return true;
    }
}
