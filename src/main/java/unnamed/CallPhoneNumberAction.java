/*
 * Builds a tel: URI from "phone" and starts ACTION_DIAL, which fills in the dialer without placing
 * the call; without a context nothing happens.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

/**
 * Opens the dialer with the number "phone".
 */
public class CallPhoneNumberAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Context context = getContext();
        if (context != null) {
            IntentUtils.start(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + params.optString("phone"))));
        }
    }
}
