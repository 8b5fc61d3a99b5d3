package unnamed;

import android.util.Base64;

import com.autonavi.business.jni.AppServer;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Encodes "data" with the app's native cipher, answered as Base64 (XxDecodeAction reverses it).
 */
public class XxEncodeAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        byte[] data = params.optString("data").getBytes(StandardCharsets.UTF_8);
        reply(jsParams, "result", Base64.encodeToString(AppServer.encryptBytes(data), Base64.NO_WRAP));
    }
}
