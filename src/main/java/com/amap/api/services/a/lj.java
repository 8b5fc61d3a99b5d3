package com.amap.api.services.a;

import com.amap.location.type.location.Location;

/**
 * A system location as the location SDK's type, null for null.
 */
public final class lj {
    public static Location a(android.location.Location location) {
        return location == null ? null : new Location(location);
    }
}
