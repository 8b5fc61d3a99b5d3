/*
 * Starts ACTION_SENDTO with an smsto: URI from "phone" and the "content" text in the sms_body
 * extra. A missing parameter becomes "" through optString, and without a context nothing happens.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

/**
 * Opens the SMS composer to "phone" with the text "content".
 */
public class CallSmsAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Context context = getContext();
        if (context != null) {
            IntentUtils.start(context, new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + params.optString("phone")))
                    .putExtra("sms_body", params.optString("content")));
        }
    }
}
