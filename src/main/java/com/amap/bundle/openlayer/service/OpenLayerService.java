package com.amap.bundle.openlayer.service;

import com.autonavi.bundle.openlayer.api.IOpenLayerService;

/**
 * The bundle of the map's open (third-party) layers: nothing in this app calls its members.
 */
public class OpenLayerService implements IOpenLayerService {
}
