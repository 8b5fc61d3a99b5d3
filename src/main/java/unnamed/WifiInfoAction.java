/*
 * Replies to a script call with the current Wi-Fi connection from WifiManager, adding the level
 * from SignalHelper.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.json.JSONObject;

/**
 * Answers the Wi-Fi connection: name, access point, signal strength and level (0 to 4).
 */
public class WifiInfoAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Context context = getContext();
        if (context == null) {
            // Without a context the call returns without replying, so the page's callback never
            // fires.
            return;
        }
        // The system service is looked up through the application context. When connection info is
        // null, the reply has empty names and rssi 0.
        WifiInfo info = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        reply(jsParams, "ssid", info == null ? "" : info.getSSID(), "bssid", info == null ? "" : info.getBSSID(),
                "rssi", info == null ? 0 : info.getRssi(), "level", SignalHelper.getWifiSignal(context));
    }
}
