/*
 * Location action that converts the device location through the map service before replying; a
 * null location stays null.
 */
package unnamed;

import android.location.Location;

import com.valdevia.android.map.api.IMapLocationService;

/**
 * The latest location in the map's coordinates.
 */
public class GetMapLocationAction extends GetLocationAction {

    @Override
    public Location convert(IMapLocationService service, Location location) {
        return location == null ? null : service.convertGeoPoint(location);
    }
}
