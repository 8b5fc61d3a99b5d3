package com.amap.api.services.location;

/**
 * String-building helper: appends two parts to a builder and returns the whole text.
 */
public class wd {
    public static String a(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
}
