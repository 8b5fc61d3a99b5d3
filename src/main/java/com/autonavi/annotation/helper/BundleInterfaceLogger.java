package com.autonavi.annotation.helper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Records on a module's bundle-interface map the implementations and interfaces it lists.
 */
@Retention(RetentionPolicy.CLASS)
public @interface BundleInterfaceLogger {
    String[] impls();

    String[] inters();

    String module();
}
