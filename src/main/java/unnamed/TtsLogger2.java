/*
 * Sends TTS-related logs, debug messages, result reports and alarms to the IAlcService, looked up
 * through ServiceLocator on every call rather than cached. A lazily created singleton is reached
 * through getInstance.
 */
package unnamed;

import com.valdevia.android.alc.api.IAlcService;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TtsLogger2 {

    /**
     * Holder idiom: INSTANCE is created once, when Holder is first initialised by getInstance,
     * with the thread safety of class initialisation.
     */
    public static class Holder {
        public static final TtsLogger2 INSTANCE = new TtsLogger2();

        public static TtsLogger2 get() {
            return INSTANCE;
        }
    }

    public static TtsLogger2 getInstance() {
        return Holder.get();
    }

    /**
     * Shares the aliyunTTS tag with logAliyunTts, but passes key-value pairs instead of a single
     * string.
     */
    public void logTts(Map<String, String> extPairs) {
        IAlcService alcService = (IAlcService) ServiceLocator.getService(IAlcService.class);
        alcService.addALCLog("aliyunTTS", extPairs);
    }

    public void debugNative(String msg) {
        IAlcService alcService = (IAlcService) ServiceLocator.getService(IAlcService.class);
        alcService.debug("paas.main", "native", msg);
    }

    public void debugLog(String tag, String msg) {
        IAlcService alcService = (IAlcService) ServiceLocator.getService(IAlcService.class);
        alcService.debug("paas.main", tag, msg);
    }

    public void logAliyunTts(String msg) {
        IAlcService alcService = (IAlcService) ServiceLocator.getService(IAlcService.class);
        alcService.addALCLog("aliyunTTS", msg);
    }

    public void logNaviTts(String msg) {
        IAlcService alcService = (IAlcService) ServiceLocator.getService(IAlcService.class);
        alcService.addALCLog("naviTTS", msg);
    }

    /**
     * The inner object is stored as an escaped string, not a nested object. For example, action
     * "play", code 0 and msg "ok" give a value of the string {"code":0,"msg":"ok"}.
     */
    public void reportResult(String action, int code, String msg) {
        try {
            JSONObject json = new JSONObject();
            json.put("action", action);

            JSONObject value = new JSONObject();
            value.put("code", code);
            value.put("msg", msg);

            json.put("value", value.toString());

            logAliyunTts(json.toString());
        } catch (JSONException e) {
            Logger2.error(e);
        }
    }

    /**
     * value must parse as a JSON object. If parsing fails, the JSONException is swallowed and no
     * alarm is sent.
     */
    public void reportAlarm(String key, String value) {
        try {
            IAlcService alcService = (IAlcService) ServiceLocator.getService(IAlcService.class);
            JSONObject valueJson = new JSONObject(value);
            alcService.onlineAlarm(key, valueJson, null);
        } catch (JSONException e) {
            // do nothing
        }
    }
}
