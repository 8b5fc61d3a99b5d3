package com.autonavi.minimap.bundle.locationselect.impl;

import unnamed.m5;

/**
 * The bundle of location selection: nothing in this app calls its members.
 */
public class LocationSelectService implements m5 {
}
