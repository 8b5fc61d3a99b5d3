package com.autonavi.minimap.ajx3.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Stand-in for the AJX3 engine's SnapshotUtil: draws a view into a bitmap of its size.
 */
public final class SnapshotUtil {
    private SnapshotUtil() {
    }

    /** Throws IllegalArgumentException for a view not laid out yet (no size). */
    public static Bitmap getSnapShotByView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
