package com.valdevia.android.deviceid.api;

/**
 * 设备标识
 */
public interface IDeviceIdService {

    String getDiu();

    String getAdiu();

    /** diu, 为空时取 adiu */
    String getDiuOrADiu();
}
