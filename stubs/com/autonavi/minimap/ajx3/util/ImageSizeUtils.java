package com.autonavi.minimap.ajx3.util;

/**
 * Stand-in for the AJX3 engine's image size classes: a network file named "...@2x" or "...@3x"
 * is of that scale, any other of scale 1.
 */
public final class ImageSizeUtils {

    public static String getSizeNameForNetworkFile(String url) {
        if (url == null) {
            return "";
        }
        return url.contains("@3x") ? "@3x" : url.contains("@2x") ? "@2x" : "";
    }

    public static int getImageSizeByName(String name) {
        return "@3x".equals(name) ? 3 : "@2x".equals(name) ? 2 : 1;
    }
}
