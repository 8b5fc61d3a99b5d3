package com.valdevia.android.map.api;

/**
 * 地图 SDK 服务
 */
public interface IMapService {

    String getSDKVersion();
}
