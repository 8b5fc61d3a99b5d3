/*
 * Each public method builds a request body and hands it to post. post wraps the url, method and
 * body into one request JSON for the network service and maps the fetch result to the callback's
 * status code and response. Failures caught in these methods are reported as code -1 with the
 * exception text. Business API addresses come from the multi-cloud config stored under a key.
 */
package unnamed;

import android.util.Base64;

import com.valdevia.android.multicloud.api.IMultiCloudService;
import com.valdevia.android.multicloud.api.bean.ApiRequestConfig;
import com.valdevia.android.network.api.INetworkService;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;

/**
 * 安全 SDK 的上传, 经网络服务以 JSON POST 发出; 文件以 Base64 放在请求体中
 */
public class UploadHelper {

    /** The address of a business API: the multi-cloud domain and path of its key. */
    public static String apiUrl(String key) {
        ApiRequestConfig config = ServiceLocator.get(IMultiCloudService.class).getApiRequestConfigByKey(key);
        // Domain and path are joined with no separator added, so any slash must already be in one
        // of them.
        return config.getDomain() + config.getPath();
    }

    /** Uploads the file to the remote path filePath through the SECURITY_UPLOAD_FILE API. */
    public static void uploadFile(String filePath, File file, UploadCallback callback) {
        try {
            // The whole file is held in memory and encoded without line breaks; every 3 bytes
            // become 4 characters.
            String content = Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
            post(apiUrl("SECURITY_UPLOAD_FILE"), new JSONObject()
                    .put("path", filePath)
                    .put("name", file.getName())
                    .put("content", content)
                    .toString(), callback);
        } catch (Exception e) {
            // Read, JSON and address-lookup failures all reach the callback here as -1.
            callback.onResult(-1, e.toString());
        }
    }

    /**
     * Sends type, data and file name as the JSON body; any failure before the fetch gives -1.
     */
    public static void uploadData(ActivityCallback context, String type, String data, String bizFileName,
            ResultCallback5 callback) {
        try {
            post(apiUrl("SECURITY_UPLOAD_DATA"), new JSONObject()
                    .put("type", type)
                    .put("data", data)
                    .put("fileName", bizFileName)
                    .toString(), callback);
        } catch (Exception e) {
            callback.onResult(-1, e.toString());
        }
    }

    public static void uploadRequest(ActivityCallback context, UploadRequest2 uploadRequest, ResultCallback5 callback) {
        // url and body are sent as they are; post catches its own failures.
        post(uploadRequest.url, uploadRequest.body, callback);
    }

    private static void post(String url, String body, ResultCallback5 callback) {
        try {
            // The body is stored as a string value, not a nested object, so the network service
            // gets it as JSON text.
            String request = new JSONObject().put("url", url).put("method", "post").put("body", body).toString();
            // The network result is passed on as status code and response; an exception thrown by
            // fetch itself is caught below.
            ServiceLocator.get(INetworkService.class).fetch(request,
                    result -> callback.onResult(result.getStatusCode(), result.getResponse()));
        } catch (Exception e) {
            callback.onResult(-1, e.toString());
        }
    }
}
