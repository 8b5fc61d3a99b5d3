package com.amap.bundle.mapstorage;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdevia.global.AMapAppGlobal;

/**
 * The map side's key-value store: one SharedPreferences file of the app, named by its store type
 * or by a given name.
 */
public class MapSharePreference {

    public enum StoreType {
        SharedPreferences
    }

    private final SharedPreferences preferences;

    public MapSharePreference(StoreType storeType) {
        this(storeType.name());
    }

    public MapSharePreference(String name) {
        preferences = AMapAppGlobal.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void putBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
