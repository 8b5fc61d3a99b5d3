package com.amap.bundle.mdc.jni;

import unnamed.qb;

/**
 * The bundle of MDC modules: nothing in this app calls its members.
 */
public class MDCModuleFactory implements qb {
}
