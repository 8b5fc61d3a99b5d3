/*
 * Drives an ImageTarget directly, without any loader: it forwards load events to its UrlTarget
 * listener together with the url it was built with, drops them while no listener is set, and stops
 * forwarding once canceled is set.
 */
package com.autonavi.bundle.uitemplate.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.CacheTier;

/**
 * The tab image target hands each load result on with its url, until it is cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class MapTabSpecImageLoaderTest {

    @Test
    public void theTargetForwardsResultsWithItsUrlUntilCancelled() {
        List<String> heard = new ArrayList<>();
        MapTabSpecImageLoader.ImageTarget target = new MapTabSpecImageLoader.ImageTarget("https://localhost/tab.png");
        // No listener is set yet, so this result must be dropped without error and never heard.
        target.onBitmapLoaded(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), CacheTier.DISK);
        target.listener = new MapTabSpecImageLoader.UrlTarget() {
            public void onPrepareLoad(String url, Drawable placeHolder) { heard.add("prepare " + url); }
            public void onBitmapLoaded(String url, Bitmap bitmap, CacheTier from) { heard.add("loaded " + url + " " + from); }
            public void onBitmapFailed(String url, Drawable error) { heard.add("failed " + url); }
            public void onCancel(String url) { heard.add("cancel " + url); }
        };
        // The url passed on comes from the constructor, not from the call.
        target.onPrepareLoad(null);
        target.onBitmapLoaded(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), CacheTier.MEMORY);
        target.canceled = true;
        // With canceled set this failure is not forwarded, so only two events are heard.
        target.onBitmapFailed(null);
        assertEquals(List.of("prepare https://localhost/tab.png", "loaded https://localhost/tab.png MEMORY"), heard);
    }
}
