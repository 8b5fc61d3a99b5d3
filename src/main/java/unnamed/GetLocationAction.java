package unnamed;

import android.location.Location;

import com.valdevia.android.map.api.IMapLocationService;

import org.json.JSONObject;

/**
 * Answers the latest location {lat, lon, accuracy}, or {"code": -1} while there is none.
 */
public class GetLocationAction extends JsAction {

    @Override
    public void execute(JSONObject params, JsActionParams jsParams) {
        IMapLocationService service = ServiceLocator.getService(IMapLocationService.class);
        Location location = service == null ? null : convert(service, service.getLatestLocation());
        if (location == null) {
            reply(jsParams, "code", -1);
        } else {
            reply(jsParams, "code", 0, "lat", location.getLatitude(), "lon", location.getLongitude(),
                    "accuracy", location.getAccuracy(), "adCode", service.getAdCode(), "cityCode", service.getCityCode());
        }
    }

    /** The location as this action answers it: the device's own. */
    public Location convert(IMapLocationService service, Location location) {
        return location;
    }
}
