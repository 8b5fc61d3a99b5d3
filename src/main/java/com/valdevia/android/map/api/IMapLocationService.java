/*
 * Location queries: the latest fix, the satellite count, conversion to map coordinates, area and
 * city codes, and adding and removing listeners for origin location changes.
 */
package com.valdevia.android.map.api;

import android.location.Location;

/**
 * 地图定位服务
 */
public interface IMapLocationService {

    /** 最近一次定位, 没有时为 null */
    Location getLatestLocation();

    /** 参与定位的卫星数 */
    int getGpsNumber();

    /** 转换为地图坐标系下的位置 */
    Location convertGeoPoint(Location location);

    String getAdCode();

    String getCityCode();

    void addOriginLocationChangedListener(ILocationListener listener);

    void removeOriginLocationChangedListener(ILocationListener listener);
}
