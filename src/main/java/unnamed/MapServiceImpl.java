/*
 * Serves location data and converts coordinates. getLatestLocation supplies the latest location,
 * and the satellites, adcode and citycode readers take their values from that location's extras.
 * Raw GPS fixes reach every registered ILocationListener through the single gpsListener. The first
 * listener to be added starts the GPS updates, and removing the last one stops them. The listeners
 * list is shared by the synchronized add and remove methods and by gpsListener, which iterates it
 * on the main looper.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.service.AMapServiceHelper;
import com.amap.api.services.a.jj;
import com.valdevia.android.map.api.ILocationListener;
import com.valdevia.android.map.api.IMapLocationService;
import com.valdevia.android.map.api.IMapService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 地图服务: the latest location comes from the location source jj chooses; origin locations are
 * the device's GPS fixes as they arrive; the map's coordinates are GCJ-02.
 */
public class MapServiceImpl extends BaseService implements IMapLocationService, IMapService {
    /**
     * A and EE enter the radius-of-curvature terms at the end of convertGeoPoint, where they turn
     * the computed offsets into degrees.
     */
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    /**
     * A copy-on-write list lets gpsListener iterate on the main thread while another thread adds
     * or removes listeners, without a ConcurrentModificationException.
     */
    private final List<ILocationListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The same instance is registered and later passed to removeUpdates, so unregistering matches
     * the registration.
     */
    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            for (ILocationListener listener : listeners) {
                listener.onLocationChange(location);
            }
        }
    };

    public MapServiceImpl(ActivityCallback appContext) {
        super(appContext);
    }

    @Override
    public String getSDKVersion() {
        return AMapServiceHelper.VERSION;
    }

    @Override
    public Location getLatestLocation() {
        return jj.a().b();
    }

    /** The satellites the latest fix used, as its provider reported them. */
    @Override
    public int getGpsNumber() {
        // This is null when there is no latest location or that location carries no extras, and
        // the result is then 0. A missing "satellites" key also reads as 0 through Bundle.getInt.
        Bundle extras = extras();
        return extras == null ? 0 : extras.getInt("satellites");
    }

    @Override
    public String getAdCode() {
        Bundle extras = extras();
        return extras == null ? null : extras.getString("adcode");
    }

    @Override
    public String getCityCode() {
        Bundle extras = extras();
        return extras == null ? null : extras.getString("citycode");
    }

    /** WGS-84 to GCJ-02; a location outside China stays as it is. */
    @Override
    public Location convertGeoPoint(Location location) {
        // The result is always a copy, so the caller's Location is never changed, even when it is
        // returned unshifted.
        Location converted = new Location(location);
        double lat = location.getLatitude();
        double lon = location.getLongitude();
        // Points outside this box get no shift. For example, lon 150 is above 137.8347, so the
        // copy comes back with the same coordinates.
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return converted;
        }
        // Both offset polynomials work on distances from lon 105, lat 35. For example, lon 116,
        // lat 40 gives x = 11, y = 5.
        double x = lon - 105.0;
        double y = lat - 35.0;
        // This sinusoid term, which depends only on x, is shared by dLat and dLon.
        double common = 20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI);
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (common + 20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)
                + 160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (common + 20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)
                + 150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        // magic is 1 − EE·sin²(lat), and the radii of curvature below depend on it.
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        // dLat is divided by the meridian radius A(1−EE)/magic^1.5 and scaled by 180/π to give a
        // latitude change in degrees.
        converted.setLatitude(lat + dLat * 180.0 / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI));
        // dLon is divided by the parallel's radius A/√magic·cos(lat), so the longitude shift grows
        // as cos(lat) shrinks.
        converted.setLongitude(lon + dLon * 180.0 / (A / sqrtMagic * Math.cos(radLat) * Math.PI));
        return converted;
    }

    /** The first listener starts the device's GPS updates, the last one to leave stops them. */
    @Override
    public synchronized void addOriginLocationChangedListener(ILocationListener listener) {
        // Null and already-present listeners are ignored, so a size of 1 right after the add means
        // this is the first listener.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
            if (listeners.size() == 1) {
                try {
                    // Asks for GPS fixes every 1000 ms with no minimum distance, and delivers them
                    // on the main looper.
                    locationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, gpsListener, Looper.getMainLooper());
                } catch (SecurityException e) {
                    // Without location permission the error is only logged, and the listener is
                    // kept in the list.
                    Logger2.logError(e);
                }
            }
        }
    }

    @Override
    public synchronized void removeOriginLocationChangedListener(ILocationListener listener) {
        // remove returns false for a listener that was never added, so an unknown listener never
        // stops the updates.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            locationManager().removeUpdates(gpsListener);
        }
    }

    private Bundle extras() {
        Location location = getLatestLocation();
        return location == null ? null : location.getExtras();
    }

    private LocationManager locationManager() {
        return (LocationManager) mAppContext.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }
}
