package com.amap.bundle.maptool;

import unnamed.nb;

/**
 * The bundle of map tools: nothing in this app calls its members.
 */
public class MapToolService implements nb {
}
