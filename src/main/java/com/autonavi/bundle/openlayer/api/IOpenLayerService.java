package com.autonavi.bundle.openlayer.api;

/**
 * The bundle service of the map's open (third-party) layers.
 */
public interface IOpenLayerService {
}
