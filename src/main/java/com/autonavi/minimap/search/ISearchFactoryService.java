package com.autonavi.minimap.search;

/**
 * The bundle service of search.
 */
public interface ISearchFactoryService {
}
