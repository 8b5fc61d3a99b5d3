package com.amap.api.services.location;

import com.amap.bundle.mapstorage.MapSharePreference;

/**
 * Holds the map side's shared store.
 */
public class a3 {
    public final MapSharePreference a = new MapSharePreference(MapSharePreference.StoreType.SharedPreferences);
}
