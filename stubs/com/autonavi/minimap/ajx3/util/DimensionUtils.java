package com.autonavi.minimap.ajx3.util;

import android.content.res.Resources;

/**
 * Stand-in for the AJX3 engine's unit conversions: dp by the screen density, standard units at
 * 750 per screen width (as {@link StringUtils#parseStandUnit2Px}).
 */
public final class DimensionUtils {

    public static float dipToPixelFloat(float dip, float offset) {
        return dip * Resources.getSystem().getDisplayMetrics().density + offset;
    }

    public static float standardUnitToPixelPrecise(float units) {
        return units * Resources.getSystem().getDisplayMetrics().widthPixels / 750f;
    }

    public static int standardUnitToPixel(float units) {
        return Math.round(standardUnitToPixelPrecise(units));
    }

    public static int standardUnitToPixelOfLayout(float units) {
        return standardUnitToPixel(units);
    }
}
