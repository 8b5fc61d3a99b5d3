/*
 * Reports events. Each report logs via Logger.i under TAG, then hands the data to the IAlcService
 * when ServiceLocator has one. reportEvent packs action, msg and code into a map for the map
 * overload.
 */
package unnamed;

import com.valdevia.android.alc.api.IAlcService;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件上报: 写入日志, 并交给 ALC 日志服务 (已注册时)
 */
public class EventReporter {
    public static final String TAG = "EventReporter";

    public static void report(String type, String msg) {
        Logger.i(TAG, type + ": " + msg);
        IAlcService alc = ServiceLocator.get(IAlcService.class);
        // With no registered service, the event is only logged.
        if (alc != null) {
            alc.addALCLog(type, msg);
        }
    }

    public static void report(String type, Map<String, String> params) {
        Logger.i(TAG, type + ": " + params);
        IAlcService alc = ServiceLocator.get(IAlcService.class);
        if (alc != null) {
            alc.addALCLog(type, params);
        }
    }

    public static void reportEvent(String type, String action, String msg, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("msg", msg);
        params.put("code", code);
        report(type, params);
    }
}
