package com.autonavi.map.fragmentcontainer.page;

/**
 * The bundle service of map pages.
 */
public interface IMapPageService {
}
