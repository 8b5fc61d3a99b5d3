package com.amap.bundle.maplayer;

import unnamed.lb;

/**
 * The bundle of map layers: nothing in this app calls its members.
 */
public class MapLayerServiceImpl implements lb {
}
