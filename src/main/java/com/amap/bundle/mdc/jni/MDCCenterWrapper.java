package com.amap.bundle.mdc.jni;

import unnamed.pb;

/**
 * The bundle of the MDC centre: nothing in this app calls its members.
 */
public class MDCCenterWrapper implements pb {
}
