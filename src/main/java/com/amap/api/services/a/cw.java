package com.amap.api.services.a;

/**
 * Appends an int and a closing char, and gives the whole text.
 */
public final class cw {
    public static String a(StringBuilder builder, int value, char end) {
        return builder.append(value).append(end).toString();
    }
}
