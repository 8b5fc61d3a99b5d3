package unnamed;

import java.io.File;

import org.json.JSONObject;

/**
 * Drops the download of "url": its progress, and what of its file "filePath" was written.
 */
public class CancelDownloadFilesAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        DownloadFileAction.progressMap.remove(params.optString("url"));
        File file = appFile(params.optString("filePath"));
        if (file != null) {
            FileOps.delete(file);
        }
        reply(jsParams, "code", 0);
    }
}
