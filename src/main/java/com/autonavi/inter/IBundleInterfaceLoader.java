package com.autonavi.inter;

/**
 * Gives a new implementation of a bundle interface, or null.
 */
public interface IBundleInterfaceLoader {
    <T> T getBundle(Class<T> serviceInterface);
}
