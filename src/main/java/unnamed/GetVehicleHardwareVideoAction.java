package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import org.json.JSONObject;

/**
 * Answers whether the device has a camera to record video with.
 */
public class GetVehicleHardwareVideoAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        Context context = getContext();
        if (context != null) {
            reply(jsParams, "hasVideo", context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY));
        }
    }
}
