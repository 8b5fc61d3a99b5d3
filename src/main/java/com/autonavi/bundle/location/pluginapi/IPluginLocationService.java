package com.autonavi.bundle.location.pluginapi;

/**
 * The location service of the location plugin.
 */
public interface IPluginLocationService {
    boolean isAvailable();

    Object getLatestLocation();
}
