package unnamed;

import android.content.Context;

import com.autonavi.minimap.ajx3.Ajx;

import org.json.JSONObject;

/**
 * Passes app events (screen on or off, network changes, resume) to the AJX side as "app_event"
 * module messages.
 */
public final class AppEventNotifier {
    public static final AppEventNotifier INSTANCE = new AppEventNotifier();

    public static AppEventNotifier getInstance(Context context) {
        return INSTANCE;
    }

    public void sendEvent(Context context, String type, String value) {
        try {
            JSONObject event = new JSONObject();
            event.put("type", type);
            event.put("value", value);
            Ajx.getInstance().postModuleMessageToAjx("app_event", event.toString());
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    public void notifyResume() {
        sendEvent(null, "app", "resume");
    }
}
