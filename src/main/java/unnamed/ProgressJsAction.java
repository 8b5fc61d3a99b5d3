/*
 * Answers a JavaScript query for a file download's progress. It looks up the URL in
 * DownloadFileAction.progressMap and calls back with the value under the key process.
 */
package unnamed;

import android.text.TextUtils;

import com.valdevia.jsaction.JavaScriptMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件下载进度查询
 */
public class ProgressJsAction extends JsAction {

    @Override
    public void handle(JSONObject jsonData, JsActionParams params) throws JSONException {
        JavaScriptMethods javaScriptMethods = getJsMethods();
        if (javaScriptMethods == null) {
            return;
        }

        JsActionContext jsActionContext = javaScriptMethods.getJsActionContext();
        if (jsActionContext == null || !jsActionContext.isAlive()) {
            return;
        }

        if (jsonData == null) {
            return;
        }

        // A missing or empty URL ends the request without any callback.
        String mediaUrl = jsonData.optString("url", "");
        if (TextUtils.isEmpty(mediaUrl)) {
            return;
        }

        JSONObject responseJson = new JSONObject();
        responseJson.put("_action", params.action);
        Integer progress = DownloadFileAction.progressMap.get(mediaUrl);
        // A URL with no entry in the map reports 0.
        responseJson.put("process", progress != null ? progress : 0);
        javaScriptMethods.callJs(params.callback, responseJson.toString());
    }
}
