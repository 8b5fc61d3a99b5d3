/*
 * Reads the system's last known location through one shared instance, taking the GPS provider when
 * fine is true and the network provider otherwise.
 */
package com.amap.api.services.a;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.autonavi.amap.app.AMapAppGlobal;

/**
 * The system's last known location: from GPS when fine, else from the network provider.
 */
public final class gj {
    private static final gj INSTANCE = new gj();

    public static gj a() {
        return INSTANCE;
    }

    public Location a(boolean fine) {
        try {
            LocationManager manager = (LocationManager) AMapAppGlobal.getApplication().getSystemService(Context.LOCATION_SERVICE);
            return manager.getLastKnownLocation(fine ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }
}
