package unnamed;

import java.io.File;

import org.json.JSONObject;

/**
 * Answers the text of the app's file "filePath" (code 0), or code 2 when it is outside the app's
 * folder or can't be read.
 */
public class GetFileContentAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        File file = appFile(params.optString("filePath"));
        String content = file == null || !file.isFile() ? null : FileUtil2.readFileString(file);
        reply(jsParams, "code", content == null ? 2 : 0, "content", content == null ? "" : content);
    }
}
