package com.amap.api.services.location;

import unnamed.IGlobalDBUtil;

/**
 * The city-info database service: nothing in this app calls its members.
 */
public final class oc implements IGlobalDBUtil {
}
