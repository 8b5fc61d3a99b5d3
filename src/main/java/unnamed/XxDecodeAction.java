package unnamed;

import android.util.Base64;

import com.autonavi.business.jni.AppServer;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Decodes "data" that XxEncodeAction made (Base64 of the app's native cipher).
 */
public class XxDecodeAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        byte[] data = Base64.decode(params.optString("data"), Base64.NO_WRAP);
        reply(jsParams, "result", new String(AppServer.encryptBytes(data), StandardCharsets.UTF_8));
    }
}
