package com.autonavi.minimap.lite;

import unnamed.qa;

/**
 * The bundle of simple location: nothing in this app calls its members.
 */
public class SimpleLocationProviderImpl implements qa {
}
