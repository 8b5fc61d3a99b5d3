/*
 * Receives a changed location as an android Location.
 */
package com.valdevia.android.map.api;

import android.location.Location;

/**
 * 定位变化监听
 */
public interface ILocationListener {
    void onLocationChange(Location location);
}
