package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.json.JSONObject;

/**
 * Offers the app's file "filePath" to the apps that take a shared file ("mimeType", any by
 * default).
 */
public class ShareLocalFileAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Context context = getContext();
        File file = appFile(params.optString("filePath"));
        if (context == null || file == null || !file.isFile()) {
            reply(jsParams, "code", 2);
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType(params.optString("mimeType", "*/*"))
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        reply(jsParams, "code", IntentUtils.start(context, Intent.createChooser(send, null)) ? 0 : 1);
    }
}
