/*
 * JS action that gathers the device ids, model, Android release, app version and network type into
 * one URL query string and replies with it under "params".
 */
package unnamed;

import android.net.Uri;
import android.os.Build;

import com.autonavi.utils.device.NetworkUtil;
import com.valdevia.android.deviceid.api.IDeviceIdService;

import org.json.JSONObject;

/**
 * Answers the device's parameters as a query string: device ids, model, system and app version,
 * network.
 */
public class GetDeviceParamStringAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        IDeviceIdService ids = ServiceLocator.getService(IDeviceIdService.class);
        // Uri.Builder encodes each value and joins the pairs with & in the order they were
        // appended, so getEncodedQuery yields a string ready to attach to a URL.
        String query = new Uri.Builder()
                .appendQueryParameter("diu", ids.getDiu())
                .appendQueryParameter("adiu", ids.getAdiu())
                .appendQueryParameter("model", Build.MODEL)
                .appendQueryParameter("os", Build.VERSION.RELEASE)
                .appendQueryParameter("appVersion", AppVersionProvider.getAppVersion())
                .appendQueryParameter("network", NetworkUtil.getNetworkType())
                .build().getEncodedQuery();
        reply(jsParams, "params", query);
    }
}
