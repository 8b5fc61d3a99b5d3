/*
 * JS action that sets the torch of the first listed camera to the "on" parameter and replies under
 * "success" whether the call went through.
 */
package unnamed;

import android.content.Context;
import android.hardware.camera2.CameraManager;

import org.json.JSONObject;

/**
 * Turns the flashlight on or off ("on") and answers whether it could.
 */
public class FlashlightEventAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // done stays false when there is no camera or the camera call throws, so the reply still
        // goes out, with false.
        boolean done = false;
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            String[] ids = manager.getCameraIdList();
            if (ids.length > 0) {
                manager.setTorchMode(ids[0], params.optBoolean("on"));
                done = true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        reply(jsParams, "success", done);
    }
}
