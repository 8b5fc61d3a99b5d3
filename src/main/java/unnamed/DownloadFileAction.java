/*
 * Downloads a URL to a named file under the download root's "download" folder for a JavaScript
 * caller. It checks the parameters and confines the path to that folder. If a file of exactly the
 * expected size is already there, it answers at once with sendResult. Otherwise it starts a
 * download through the network service. Progress percentages go only into the shared progressMap,
 * keyed by URL. Completion and errors are posted through UiExecutor and reported to the callback
 * with a code, message, progress, url and file path.
 */
package unnamed;

import android.text.TextUtils;

import com.autonavi.utils.os.UiExecutor;
import com.valdevia.android.network.api.IDownloadCallback;
import com.valdevia.android.network.api.INetworkService;
import com.valdevia.android.network.api.Result;
import com.valdevia.jsaction.JavaScriptMethods;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 @description 下载指定链接文件
 */
public class DownloadFileAction extends JsAction {

    /**
     * Shared by every instance and readable from outside. It maps each URL to its last truncated
     * percentage, and only onFinish removes an entry.
     */
    public static volatile Map<String, Integer> progressMap = new ConcurrentHashMap<>();

    @Override
    public void execute(JSONObject params, JsActionParams jsActionParams) throws JSONException {
        if (params == null) {
            return;
        }

        JavaScriptMethods methods = getJavaScriptMethods();
        if (methods == null) {
            return;
        }
        JsActionContext context = methods.getJsActionContext();
        if (null == context || !context.isAlive()) {
            return;
        }
        final String url = params.optString("url", "");
        // A missing fileSize defaults to "-1", which fails the check below. A non-numeric string
        // makes parseLong throw NumberFormatException out of execute.
        final long fileSize = Long.parseLong(params.optString("fileSize", "-1"));
        final String fileName = params.optString("fileName", "");


        // Code 2 means bad parameters; a fileSize of 0 is accepted.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(fileName) || fileSize < 0) {
            sendResult(2, "参数错误", methods, jsActionParams);
            return;
        }
        String downloadPath = FileUtil2.getDownloadRoot();
        final File file = new File(downloadPath, "download" + File.separator + fileName);
        // Rejects names that resolve outside the folder, for example fileName "../x" canonicalises
        // to a sibling of "download" and gets code 2.
        if (!isInsideDir(new File(downloadPath, "download"), file)) {
            sendResult(2, "参数错误", methods, jsActionParams);
            return;
        }
        // Code 1 is sent only when the lengths match exactly; a shorter partial file is downloaded
        // again, over the same path.
        if (file.exists() && file.length() == fileSize) {
            sendResult(1, "本地已存在", methods, jsActionParams);
            return;
        }
        //JSON数据包
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("file_path", file.getAbsolutePath());
        } catch (JSONException e) {
        }
        INetworkService networkService = (INetworkService) ServiceLocator.getService(INetworkService.class);
        // Only onFinish and onError reach JavaScript, posted to the UI executor; onProgressUpdate
        // just updates progressMap, and onStart does nothing.
        networkService.download(jsonObject.toString(), new IDownloadCallback() {
            @Override
            public void onStart(long l, Map<String, List<String>> map, int i) {

            }

            @Override
            public void onProgressUpdate(long currentLength, long totalLength) {
                // Integer percentage, truncated. For example, 512 of 2048 bytes gives 25. An unknown
                // length (-1) gives no percentage.
                if (totalLength > 0) {
                    int per = (int) (currentLength * 100 / totalLength);
                    progressMap.put(url, per);
                }
            }

            @Override
            public void onFinish(Result result) {
                progressMap.remove(url);
                postProgress(jsActionParams, 0, "下载完成", 100, url, file.getAbsolutePath());
            }

            @Override
            public void onError(int errorCode, int i) {
                // -2 is reported to JavaScript as code 6; any other errorCode is passed through
                // unchanged as the code, with progress 0.
                if (errorCode == -2) {
                    //重复下载
                    postProgress(jsActionParams, 6, "重复下载", 0, url, file.getAbsolutePath());
                } else {
                    //下载失败
                    postProgress(jsActionParams, errorCode, "下载失败", 0, url, file.getAbsolutePath());
                }

            }
        });

    }

    /**
     * Canonical paths resolve ".." and symbolic links. Appending the separator stops
     * "/root/download2/a" from matching base "/root/download". The folder itself is not "inside",
     * and an IOException counts as outside.
     */
    public static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * If building the JSON fails, the error is logged and the partly filled object is still sent.
     */
    private void sendProgress(JsActionParams params, int jsCode, String msg, float progress, String url, String file) {
        JavaScriptMethods methods = getJavaScriptMethods();
        if (null != methods) {
            JSONObject json = new JSONObject();
            try {
                json.put("_action", params.action);
                json.put("code", jsCode);
                json.put("msg", msg);
                json.put("progress", progress);
                json.put("url", url);
                json.put("filePath", file);
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
            methods.callJs(params.callbackId, json.toString());
        }
    }

    /**
     * Callers use this from download callbacks so that sendProgress, and with it callJs, runs on
     * the UI executor.
     */
    public final void postProgress(JsActionParams params, int jsCode, String msg, float progress, String url, String file) {
        UiExecutor.post(() -> sendProgress(params, jsCode, msg, progress, url, file));
    }

    /**
     * Runs on the caller's thread and uses the bridge passed in, unlike sendProgress, which
     * fetches it again.
     */
    public final void sendResult(int jsCode, String msg, JavaScriptMethods methods, JsActionParams params) {
        try {
            JSONObject json = new JSONObject();
            json.put("_action", params.action);
            json.put("code", jsCode);
            json.put("msg", msg);
            methods.callJs(params.callbackId, json.toString());
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }

    }
}
