/*
 * A JS bridge action that reports whether the GPS location provider is enabled.
 */
package unnamed;

import android.content.Context;
import android.location.LocationManager;

import org.json.JSONObject;

/**
 * Answers whether GPS location is on.
 */
public class IsGpsOnAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Context context = getContext();
        // Once the page is gone no reply is sent; otherwise the page gets {"_action": ...,
        // "isGpsOn": true or false}.
        if (context != null) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            reply(jsParams, "isGpsOn", manager.isProviderEnabled(LocationManager.GPS_PROVIDER));
        }
    }
}
