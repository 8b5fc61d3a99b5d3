package com.amap.api.services.a;

/**
 * Lazy holder of the one {@link com.amap.api.services.location.a3}.
 */
public class a3 {
    public static final class a {
        public static final com.amap.api.services.location.a3 a = new com.amap.api.services.location.a3();
    }
}
