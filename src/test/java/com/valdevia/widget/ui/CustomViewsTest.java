/*
 * Renders CommonProgressView and SoftInputAdjustRootLinearLayout in Robolectric's native graphics
 * mode, so draw() produces real pixels that can be read back. The spinner test parses attributes
 * into paint, stroke width and sweep, draws a fixed arc, and checks that the animator runs only
 * while the view is attached and visible. The root layout test checks that only the bottom window
 * inset becomes padding and that a touch reaches touchListener.
 */
package com.valdevia.widget.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.autonavi.minimap.common.R;
import com.velvolia.support.SoftInputAdjustRootLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The progress spinner read from its attributes, and the IME-only root layout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomViewsTest {
    /**
     * A new activity is built for each test, because JUnit creates a new instance of this class
     * per test.
     */
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void theSpinnerTakesItsAttributesAndAnimatesOnlyWhileShown() {
        CommonProgressView spinner = new CommonProgressView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progress_color, "#FF0000")
                .addAttribute(R.attr.progress_stroke_width, "6px")
                .addAttribute(R.attr.end_sweep, "200")
                .build());
        // The attribute string "#FF0000" is parsed to opaque red, which equals Color.RED.
        assertEquals(Color.RED, spinner.paint.getColor());
        assertEquals(6f, spinner.strokeWidth, 0);
        assertEquals(200f, spinner.endSweep, 0);
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        root.addView(spinner);
        assertTrue(spinner.animator.isRunning());
        // Cancelling the animator stops it from moving the angles that are set by hand next, so
        // the drawing below is fixed.
        spinner.animator.cancel();
        spinner.startAngleProperty.set(spinner, 0f);
        spinner.sweepAngleProperty.set(spinner, 90f);
        assertEquals(0f, spinner.startAngleProperty.get(spinner), 0);
        spinner.layout(0, 0, 100, 100);
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        spinner.draw(new Canvas(bitmap));
        // the arc runs clockwise from 3 o'clock on a circle of radius 44 around (50, 50)
        assertEquals(Color.RED, bitmap.getPixel(81, 81));
        // The point (19, 19) is at 225 degrees, outside the sweep, so it stays transparent, which
        // reads as 0.
        assertEquals(0, bitmap.getPixel(19, 19));
        // Restarts the animation that was cancelled above, so the visibility checks begin from a
        // running animator.
        spinner.startAnimation();

        spinner.setVisibility(View.GONE);
        assertFalse(spinner.animator.isRunning());
        spinner.setVisibility(View.VISIBLE);
        assertTrue(spinner.animator.isRunning());
        root.removeView(spinner);
        // Detaching the view stops the animator in the same way that GONE does.
        assertFalse(spinner.animator.isRunning());
    }

    @Test
    public void theRootKeepsOnlyTheBottomInsetAndReportsEachTouch() {
        SoftInputAdjustRootLinearLayout layout = new SoftInputAdjustRootLinearLayout(activity);
        layout.setFitsSystemWindows(true);
        layout.addView(new TextView(activity));
        layout.onApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(android.graphics.Insets.of(10, 20, 30, 40)).build());
        // Insets of 10, 20, 30 and 40 leave only the bottom 40 as padding, and the other sides
        // become 0.
        assertEquals(List.of(0, 0, 0, 40), List.of(layout.getPaddingLeft(), layout.getPaddingTop(), layout.getPaddingRight(), layout.getPaddingBottom()));

        List<String> touches = new ArrayList<>();
        layout.touchListener = (x, y, action, kind) -> touches.add(x + "," + y + " " + action + " " + kind);
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 6, 0));
        // The listener gets the coordinates as floats and action 0, which is ACTION_DOWN; kind
        // arrives as 1.
        assertEquals(List.of("5.0,6.0 0 1"), touches);
    }
}
