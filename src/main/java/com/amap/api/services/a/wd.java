package com.amap.api.services.a;

/**
 * The same string-building helper as {@link com.amap.api.services.location.wd}, under the name some callers use.
 */
public class wd extends com.amap.api.services.location.wd {
}
