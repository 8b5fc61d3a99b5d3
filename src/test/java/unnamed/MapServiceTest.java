/*
 * Exercises the location service that ServiceLocator returns, against Robolectric's shadowed
 * LocationManager and permissions. Each test starts with jj.d cleared and both location
 * permissions denied. It then seeds last-known fixes or simulated updates. The tests check which
 * fix getLatestLocation picks, the values read from its extras, coordinate conversion inside and
 * outside China, origin listener registration, and the ABI check on a plugin bean.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.services.a.jj;
import com.valdevia.android.map.api.ILocationListener;
import com.valdevia.android.map.api.IMapLocationService;
import com.valdevia.android.map.api.IMapService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The map service the start registers: its location comes from the source jj chooses.
 */
@RunWith(RobolectricTestRunner.class)
public class MapServiceTest {
    Application app = RuntimeEnvironment.getApplication();
    LocationManager manager = app.getSystemService(LocationManager.class);
    IMapLocationService service = ServiceLocator.get(IMapLocationService.class);

    @Before
    public void freshSource() {
        // Reset so a value left in jj.d by an earlier test cannot affect this one.
        jj.d = null;
        // Both permissions start denied; a test grants them where it needs to see the chosen
        // provider change.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    static Location fix(String provider, double lat, double lon, long time) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(time);
        return location;
    }

    @Test
    public void theStartRegistersTheMapServiceWhichReportsTheNewestDeviceFix() {
        // ServiceLocator must hand back the same MapServiceImpl for both interfaces.
        assertTrue(service instanceof MapServiceImpl);
        assertSame(service, ServiceLocator.get(IMapService.class));
        assertEquals("stand-in-1.0", ServiceLocator.get(IMapService.class).getSDKVersion());
        // The GPS fix (time 2000) is newer than the network fix (time 1000). Even with permissions
        // denied, the test expects the GPS fix at latitude 39.9.
        Location gps = fix(LocationManager.GPS_PROVIDER, 39.9, 116.4, 2000);
        Bundle extras = new Bundle();
        extras.putInt("satellites", 9);
        extras.putString("adcode", "110105");
        gps.setExtras(extras);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, gps);
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 1, 1, 1000));

        Location latest = service.getLatestLocation();
        assertEquals(39.9, latest.getLatitude(), 0);
        // The satellite count and adcode come from the fix's extras. No city-code extra was put,
        // and null is expected.
        assertEquals(9, service.getGpsNumber());
        assertEquals("110105", service.getAdCode());
        assertEquals(null, service.getCityCode());
    }

    @Test
    public void anAppWithOnlyCoarsePermissionGetsTheNetworkFix() {
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 30, 120, 2000));
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix("wifi", 31, 121, 1000));
        // With only coarse permission, the newer GPS fix must be passed over and the network fix
        // returned. It is reported under provider "network", although its Location was built as
        // "wifi".
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location coarse = service.getLatestLocation();
        assertEquals(31, coarse.getLatitude(), 0);
        assertEquals("network", coarse.getProvider());

        // Granting fine permission lets the GPS fix at latitude 30 win again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(30, service.getLatestLocation().getLatitude(), 0);
    }

    @Test
    public void mapCoordinatesAreShiftedInChinaOnly() {
        // A point inside China must come back about 0.0014 degrees north and 0.0062 east, within
        // 0.0002 and 0.0003. The point at 48.85, 2.35 must come back unchanged.
        Location map = service.convertGeoPoint(fix("gps", 39.90374, 116.39128, 0));
        assertEquals(0.0014, map.getLatitude() - 39.90374, 0.0002);
        assertEquals(0.0062, map.getLongitude() - 116.39128, 0.0003);
        Location abroad = service.convertGeoPoint(fix("gps", 48.85, 2.35, 0));
        assertEquals(48.85, abroad.getLatitude(), 0);
        assertEquals(2.35, abroad.getLongitude(), 0);
    }

    @Test
    public void originListenersHearTheDeviceGpsWhileRegistered() {
        List<Location> heard = new ArrayList<>();
        ILocationListener listener = heard::add;
        service.addOriginLocationChangedListener(listener);
        // Idling the main looper lets the simulated update reach the listener before the count is
        // checked.
        shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 30, 120, 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());

        service.removeOriginLocationChangedListener(listener);
        // After removal, a second update must not be heard, so the count stays at one.
        shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, 31, 121, 2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
    }

    @Test
    public void thePluginMustMatchTheProcessAbi() {
        PluginBean bean = new PluginBean();
        // A soBit naming the process's own bitness must pass. The opposite bitness and null must
        // fail.
        bean.soBit = android.os.Process.is64Bit() ? "so_64" : "so_32";
        assertTrue(jj.a(bean));
        bean.soBit = android.os.Process.is64Bit() ? "so_32" : "so_64";
        assertFalse(jj.a(bean));
        bean.soBit = null;
        assertFalse(jj.a(bean));
        assertNotNull(jj.a());
    }
}
