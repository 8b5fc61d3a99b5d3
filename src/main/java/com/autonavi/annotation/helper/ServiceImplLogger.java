package com.autonavi.annotation.helper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Records on a module's service map the implementations and interfaces it lists.
 */
@Retention(RetentionPolicy.CLASS)
public @interface ServiceImplLogger {
    String[] impls();

    String[] inters();

    String module();
}
