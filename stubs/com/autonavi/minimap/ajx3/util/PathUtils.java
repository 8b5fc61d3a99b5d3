package com.autonavi.minimap.ajx3.util;

/**
 * Stand-in for the AJX3 engine's path helpers.
 */
public final class PathUtils {

    /** Whether the URL's path (its query left out) ends in ".gif", in any case. */
    public static boolean isGif(String url) {
        if (url == null) {
            return false;
        }
        int query = url.indexOf('?');
        String path = query >= 0 ? url.substring(0, query) : url;
        return path.toLowerCase().endsWith(".gif");
    }
}
