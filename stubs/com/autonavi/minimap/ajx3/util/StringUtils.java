package com.autonavi.minimap.ajx3.util;

import android.content.Context;
import android.graphics.Color;

/**
 * Stand-in for the AJX3 engine's parsing helpers for attribute values.
 */
public final class StringUtils {

    /**
     * "true" (any case) and "1" are true.
     */
    public static boolean parseBoolean(String value) {
        return value != null && ("true".equalsIgnoreCase(value.trim()) || "1".equals(value.trim()));
    }

    /**
     * "#rgb", "#rrggbb" or "#aarrggbb"; anything else is transparent.
     */
    public static int parseColor(String value) {
        if (value == null) {
            return Color.TRANSPARENT;
        }
        String color = value.trim();
        if (color.length() == 4 && color.startsWith("#")) {
            color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2) + color.charAt(3) + color.charAt(3);
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return Color.TRANSPARENT;
        }
    }

    /**
     * A length in standard units (a 750 unit wide screen) as pixels of this screen; 0 when it is not
     * a number.
     */
    public static int parseStandUnit2Px(Context context, String value) {
        try {
            float units = Float.parseFloat(value.trim());
            return Math.round(units * context.getResources().getDisplayMetrics().widthPixels / 750f);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Exactly four integers split by separator, else null.
     */
    public static int[] parse4Int(String value, char separator, int defaultValue) {
        String[] parts = value.split(java.util.regex.Pattern.quote(String.valueOf(separator)), -1);
        if (parts.length != 4) {
            return null;
        }
        int[] result = new int[4];
        for (int i = 0; i < 4; i++) {
            try {
                result[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                result[i] = defaultValue;
            }
        }
        return result;
    }
}
