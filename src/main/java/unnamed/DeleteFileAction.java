package unnamed;

import java.io.File;

import org.json.JSONObject;

/**
 * Deletes the app's file "filePath" and answers code 0, or 2 for a path outside the app's folder.
 */
public class DeleteFileAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        File file = appFile(params.optString("filePath"));
        reply(jsParams, "code", file == null ? 2 : FileOps.delete(file) ? 0 : 1);
    }
}
