package com.amap.api.service;

import android.content.Context;
import android.location.LocationManager;

import com.amap.location.type.location.Location;

/**
 * Stand-in for the location SDK's host location helper (fused location, a device): the latest
 * location is the newest fix the device's GPS or network provider last reported.
 */
public class AMapServiceHelper {
    public static final String VERSION = "stand-in-1.0";
    private static volatile AMapServiceHelper instance;
    private volatile Context context;

    public static AMapServiceHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AMapServiceHelper.class) {
                if (instance == null) {
                    instance = new AMapServiceHelper();
                    AmapServiceHelperLoadedFlag.sLoaded = true;
                }
            }
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public Object getLatestLocation() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        android.location.Location newest = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                android.location.Location fix = locationManager.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: no fix from it
            }
        }
        return newest == null ? null : new Location(newest);
    }
}
