/*
 * Adapts request listener events to one IBinaryCallback that is registered in a RequestManager2
 * under key. A delivered response passes its data to onResult with 1, while a finished request
 * reports a status code with -1. Either path clears callback and removes key from the manager's
 * callbacks, so the callback sees only whichever event comes first unless setCallback is called
 * again. Finished requests also send an apiRequestError alarm through IAlcService.onlineAlarm,
 * except for empty URLs and the log-event endpoint.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valdevia.android.alc.api.IAlcService;
import com.valdevia.android.network.api.IBinaryCallback;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二进制数据请求的回调适配器
 * 实现 ResponseListener 接口，用于处理二进制数据传输的请求回调
 */
public class BinaryCallbackAdapter implements ResponseListener<ByteArrayLoader> {
    // 弱引用持有的请求管理器，防止内存泄漏
    public final WeakReference<RequestManager2> owner;
    // 回调标识符，用于从管理器中移除回调
    public final String key;
    // 二进制数据回调接口
    public IBinaryCallback callback;

    /**
     * 构造函数
     * @param id 未使用
     * @param manager 请求管理器引用
     * @param callbackId 回调标识符
     */
    public BinaryCallbackAdapter(long id, RequestManager2 manager, @NonNull String callbackId) {
        owner = new WeakReference<>(manager);
        key = callbackId;
    }

    /**
     * 响应回调实现
     * @param loader 响应数据载体
     */
    @Override
    public void onResponse(ByteArrayLoader loader) {
        if (loader != null) {
            onDataReceived(loader.getData(), loader.getStatus());
        }
    }

    /**
     * 数据接收完成回调
     * @param data 接收到的二进制数据
     * @param status 数据状态码
     */
    public void onDataReceived(byte[] data, int status) {
        // When the manager has already been collected the callback is not invoked, yet it is still
        // dropped below so it cannot fire later.
        RequestManager2 manager = owner.get();
        if (manager != null) {
            if (callback != null) {
                // 回调结果
                callback.onResult(status, 1, data);
            }
            // 从管理器中移除当前回调
            manager.callbacks.remove(key);
        }
        callback = null;
    }

    /**
     * 设置二进制数据回调
     * @param callback 回调接口实例
     */
    public void setCallback(IBinaryCallback callback) {
        this.callback = callback;
    }

    /**
     * 请求结束回调实现
     * @param request 原始请求对象
     * @param exception 异常信息（若无异常为null）
     */
    @Override
    public void onRequestFinished(BaseRequest request, RequestException exception) {
        if (request == null) {
            return;
        }
        // 获取异常码，若无异常则为-1
        final int exCode = null == exception ? -1 : exception.errorCode;
        // The request's policy status code becomes notifyResult's responseCode and the exception
        // code its second argument; for example, a request with no exception and status 500 yields
        // onResult(500, -1).
        final int statusCode = request.policy.statusCode;
        // 回调状态码
        notifyResult(statusCode, exCode);
        // 上报错误信息
        String url = request.getUrl();
        // 跳过空地址和日志上报接口本身
        if (TextUtils.isEmpty(url)
                || url.contains("/api/v1/common/log/event")) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("url", url);
            object.put("code", exCode);
            object.put("statusCode", statusCode);
            // With no exception the report carries code -1 and empty msg and exception strings.
            String message = null == exception ? "" : exception.getMessage();
            object.put("msg", message);
            String ex = null != exception ? exception.getClass().getName() : "";
            object.put("exception", ex);
            ((IAlcService)ServiceLocator.get(IAlcService.class)).onlineAlarm("apiRequestError", object, null);
        } catch (JSONException e) {
            // A JSON failure skips the alarm and is only logged.
            ErrorLogger.log(e);
        }
    }

    /**
     * 以失败结果回调并移除当前回调
     * @param responseCode HTTP状态码
     * @param statusCode 异常码（未使用）
     */
    public final void notifyResult(final int responseCode, final int statusCode) {
        RequestManager2 manager = owner.get();
        if (manager != null) {
            if (callback != null) {
                // 回调结果，-1表示失败
                callback.onResult(responseCode, -1);
            }
            manager.callbacks.remove(key);
        }
        callback = null;
    }
}
