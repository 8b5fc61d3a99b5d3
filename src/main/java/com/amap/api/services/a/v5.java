package com.amap.api.services.a;

import com.autonavi.inter.IBundleInterfaceLoader;
import com.autonavi.inter.impl.BundleInterfaceLoaderImpl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bundle services of the process: one instance per interface, made by the bundle-interface
 * loader on first use. An interface no bundle implements gives null.
 */
public final class v5 {
    private static final v5 INSTANCE = new v5();
    private final IBundleInterfaceLoader loader = new BundleInterfaceLoaderImpl();
    private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    public static v5 a() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getBundleService(Class<T> serviceInterface) {
        Object service = services.get(serviceInterface);
        if (service == null && (service = loader.getBundle(serviceInterface)) != null) {
            services.put(serviceInterface, service);
        }
        return (T) service;
    }
}
