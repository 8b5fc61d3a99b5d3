package com.amap.api.services.location;

/**
 * The character substitution of the plugin record files: a[i] is written as b[i] and read back.
 */
public final class iu {
    public static final char[] a = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789#._-".toCharArray();
    public static final char[] b = new StringBuilder(new String(a)).reverse().toString().toCharArray();
}
