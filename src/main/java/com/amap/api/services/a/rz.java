package com.amap.api.services.a;

import com.valdevia.android.cloud.api.ICloudConfigService;

import unnamed.ServiceLocator;

/**
 * A cloud-controlled switch, with its default while no cloud config service is there.
 */
public final class rz {
    public static boolean a(String key, boolean defaultValue) {
        ICloudConfigService service = ServiceLocator.get(ICloudConfigService.class);
        return service == null ? defaultValue : service.isOpen(key, defaultValue);
    }
}
