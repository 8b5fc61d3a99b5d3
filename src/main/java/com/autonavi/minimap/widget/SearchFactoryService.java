package com.autonavi.minimap.widget;

import com.autonavi.minimap.search.ISearchFactoryService;

/**
 * The bundle of search: nothing in this app calls its members.
 */
public class SearchFactoryService implements ISearchFactoryService {
}
