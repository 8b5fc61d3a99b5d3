/*
 * JS action replying with the network type code from NetworkHelper; it sends no reply when no
 * context is available.
 */
package unnamed;

import android.content.Context;

import org.json.JSONObject;

/**
 * Answers the current network's type code.
 */
public class GetCurrentNetworkCodeAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Context context = getContext();
        if (context != null) {
            reply(jsParams, "networkCode", NetworkHelper.getNetworkType(context));
        }
    }
}
