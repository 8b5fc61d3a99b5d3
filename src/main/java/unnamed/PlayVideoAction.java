package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

/**
 * Plays the video "url" in the app that plays videos.
 */
public class PlayVideoAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Context context = getContext();
        String url = params.optString("url");
        // Nothing happens without a context or when "url" is missing, which optString returns as
        // an empty string.
        if (context != null && !url.isEmpty()) {
            IntentUtils.start(context, new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*"));
        }
    }
}
