package unnamed;

import android.util.Base64;

import com.valdevia.android.network.api.INetworkService;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * Posts the app's image "filePath", Base64 encoded, to "url" and answers the server's status and
 * response; code 2 for a file outside the app's folder.
 */
public class UploadImageAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        File file = appFile(params.optString("filePath"));
        if (file == null || !file.isFile()) {
            reply(jsParams, "code", 2);
            return;
        }
        try {
            JSONObject request = new JSONObject().put("url", params.optString("url")).put("method", "post")
                    .put("body", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP));
            ServiceLocator.getService(INetworkService.class).fetch(request.toString(),
                    result -> reply(jsParams, "code", result.getStatusCode(), "data", result.getResponse()));
        } catch (Exception e) {
            ErrorLogger.log(e);
            reply(jsParams, "code", 1);
        }
    }
}
