/*
 * Reports one page event and its value to the log service at once, with the value wrapped as
 * {"value": ...}. Nothing is sent when no log service is found, and a JSON error is only logged.
 */
package unnamed;

import com.valdevia.android.alc.api.IAlcService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计埋点: 页面的一个事件及其取值, 实时交给 ALC 日志服务
 */
public class StatisticsReporter {

    public static void reportError(String page, String event, String value) {
        IAlcService alc = ServiceLocator.get(IAlcService.class);
        if (alc == null) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("value", value);
            alc.actionEventOnline(page, event, params, null);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
    }
}
