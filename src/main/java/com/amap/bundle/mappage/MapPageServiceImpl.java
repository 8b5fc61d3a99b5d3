package com.amap.bundle.mappage;

import com.autonavi.map.fragmentcontainer.page.IMapPageService;

/**
 * The bundle of map pages: nothing in this app calls its members.
 */
public class MapPageServiceImpl implements IMapPageService {
}
