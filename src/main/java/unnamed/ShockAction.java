/*
 * Vibrates the device through the Vibrator service for the script's "duration", in milliseconds.
 */
package unnamed;

import android.content.Context;
import android.os.Vibrator;

import org.json.JSONObject;

/**
 * Vibrates for "duration" milliseconds (300 by default).
 */
public class ShockAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Context context = getContext();
        Vibrator vibrator = context == null ? null : (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Does nothing when there is no context or no vibration hardware; the script gets no reply
        // either way.
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(params.optLong("duration", 300));
        }
    }
}
