package com.dalberen.securitydefence.bean;

import android.location.Location;

/**
 * Stand-in for the security-defence SDK's location sample.
 */
public class GpsInfo {
    public final Location location;
    public final long timestamp;

    public GpsInfo(Location location, long timestamp) {
        this.location = location;
        this.timestamp = timestamp;
    }
}
