/*
 * Logging calls: type-keyed ALC logs taking a map or a message, performance key/value entries,
 * tagged debug and fatal messages, and two online reports that answer through Callback.
 */
package com.valdevia.android.alc.api;

import org.json.JSONObject;

import java.util.Map;

/**
 * ALC 日志服务: 埋点、性能、调试与告警日志
 */
public interface IAlcService {

    /**
     * The map form carries named fields; the string form carries a single message.
     */
    void addALCLog(String type, Map<String, String> params);

    void addALCLog(String type, String msg);

    void addALCPerformance(String type, String key, String value);

    void debug(String tag, String key, String msg);

    void fatal(String tag, String key, String msg);

    void actionEventOnline(String page, String event, JSONObject params, Callback callback);

    void onlineAlarm(String type, JSONObject params, Callback callback);

    /** 实时上报的结果回调 */
    interface Callback {
        void onResult(boolean success);
    }
}
