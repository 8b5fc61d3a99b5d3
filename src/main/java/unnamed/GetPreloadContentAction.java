/*
 * JS action that looks up "url" in each offline package config and replies with the first stream's
 * UTF-8 text.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Answers the text of "url" from the installed offline H5 packages ("" when none holds it).
 */
public class GetPreloadContentAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        String url = params.optString("url");
        String content = "";
        for (OutlineTaskConfig config : WebOutlineManager.getTaskConfigs().values()) {
            // A config that does not hold the url returns null and the loop moves on. An
            // IOException is logged, and the next config is tried.
            try (InputStream in = config.openStream(url)) {
                if (in != null) {
                    content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    break;
                }
            } catch (IOException e) {
                ErrorLogger.log(e);
            }
        }
        reply(jsParams, "content", content);
    }
}
