/*
 * Subclasses supply the three upload operations. request implements ModelRequestClient by building
 * a body from the two MD5 values and the SDK version, then sends it through the subclass's
 * uploadRequest to the SECURITY_MODEL_CONFIG address.
 */
package unnamed;

import java.io.File;

import org.json.JSONObject;

/**
 * 安全 SDK 的上传通道; 模型及配置的拉取也经它的 uploadRequest 发往 SECURITY_MODEL_CONFIG 接口
 */
public abstract class UploadInvoker implements ModelRequestClient {

    public abstract void uploadFile(String filePath, File file, UploadCallback callback);

    public abstract void uploadData(String type, String data, String bizFileName, ResultCallback5 callback);

    public abstract void uploadRequest(UploadRequest2 uploadRequest, ResultCallback5 callback);

    @Override
    public void request(String configMd5, String modelMd5, String version, ResultCallback5 callback) {
        String body;
        try {
            body = new JSONObject()
                    .put("configMd5", configMd5)
                    .put("modelMd5", modelMd5)
                    .put("sdkVersion", version)
                    .put("platform", "android")
                    .toString();
        } catch (Exception e) {
            // Returning here keeps a request without a body from being sent.
            callback.onResult(-1, e.toString());
            return;
        }
        // The address lookup runs outside the try above.
        uploadRequest(new UploadRequest2(UploadHelper.apiUrl("SECURITY_MODEL_CONFIG"), body), callback);
    }
}
