package unnamed;

import android.os.Build;

import org.json.JSONObject;

/**
 * Answers the system: Android's version and API level, the device's maker and model.
 */
public class GetOsInfoAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        reply(jsParams, "os", "android", "osVersion", Build.VERSION.RELEASE, "sdkInt", Build.VERSION.SDK_INT,
                "brand", Build.BRAND, "model", Build.MODEL);
    }
}
