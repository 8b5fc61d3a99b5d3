package com.autonavi.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a bundle's implementation of the interface named.
 */
@Retention(RetentionPolicy.CLASS)
public @interface BundleInterface {
    Class<?> value();
}
