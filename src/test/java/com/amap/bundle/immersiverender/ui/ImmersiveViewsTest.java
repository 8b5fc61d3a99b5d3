/*
 * Checks an arc view, an expand arrow and a horizontal scroller by their drawn pixels, callbacks
 * and scroll positions. Native graphics mode makes Canvas drawing land in the bitmap, so single
 * pixels can be read back; the scroller test advances the paused main looper in fixed steps to see
 * when its delayed checks fire.
 */
package com.amap.bundle.immersiverender.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.services.location.bf;
import com.amap.bundle.immersiverender.ui.slide.IRHSlideExpandView;
import com.amap.bundle.immersiverender.ui.slide.IRHSlideHorizontalView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The immersive-render views: the arc with its marker gaps, the expand arrow, the slide scroller.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImmersiveViewsTest {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void theArcIsDrawnOnTheLowerHalfWithAGapAroundEachMarker() {
        // Measuring and laying out at 600 by 200 gives the view the size the geometry below
        // assumes, and a canvas over a bitmap of that same size captures one full draw.
        IRRotateArcView arc = new IRRotateArcView(activity);
        arc.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        arc.layout(0, 0, 600, 200);
        // A single marker entry, with fields a, b and c as set, is enough to open a gap in the
        // arc.
        bf.g marker = new bf.g();
        marker.a = 1;
        marker.b = 10;
        marker.c = 30;
        arc.setDegressInfo(List.of(marker));
        arc.setTargetAngle(80);
        Bitmap bitmap = Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888);
        arc.draw(new Canvas(bitmap));

        // centre (300, -200), radius 350: 75 degrees is on the arc, 93 degrees in the marker's gap
        assertTrue(Color.alpha(bitmap.getPixel(390, 138)) > 0);
        // Alpha 0 shows that nothing at all was painted at this point of the gap.
        assertEquals(0, Color.alpha(bitmap.getPixel(280, 149)));
        // The point straight below the centre, 90 degrees round, is expected to be opaque white.
        assertEquals(Color.WHITE, bitmap.getPixel(300, 149));
        // Angles above 360 are stored as 360, as 400 shows here.
        arc.setTargetAngle(400);
        assertEquals(360f, arc.targetAngle, 0);
    }

    @Test
    public void theArrowTogglesOnClickAndShowsOnlyForFullSlideData() {
        IRHSlideExpandView arrow = new IRHSlideExpandView(activity);
        List<Boolean> states = new ArrayList<>();
        arrow.setOnExpandStateChangedCallback(states::add);
        // Each click flips the expanded state and reports the new value, starting from collapsed,
        // so two clicks report true then false.
        arrow.performClick();
        arrow.performClick();
        assertEquals(List.of(true, false), states);

        // Data with both a "k" and an "l" list shows the arrow and counts 32 px of width with
        // margin; with "k" alone the arrow is gone and counts 0.
        arrow.setData(new bf("{\"k\":[\"a\"],\"l\":[\"b\"]}"));
        assertEquals(View.VISIBLE, arrow.getVisibility());
        assertEquals(32, arrow.getViewWidthWithMargin());
        arrow.setData(new bf("{\"k\":[\"a\"]}"));
        assertEquals(View.GONE, arrow.getVisibility());
        assertEquals(0, arrow.getViewWidthWithMargin());
    }

    @Test
    public void theScrollerReportsScrollsAndSettlesOnceTheDragStops() {
        IRHSlideHorizontalView scroller = new IRHSlideHorizontalView(activity);
        LinearLayout content = new LinearLayout(activity);
        // 1000 px of content in a 200 px wide view leaves room to scroll right.
        content.setMinimumWidth(1000);
        scroller.addView(content);
        scroller.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        scroller.layout(0, 0, 200, 50);
        List<String> events = new ArrayList<>();
        scroller.setOnHorizontalScrollEventCallback(new IRHSlideHorizontalView.OnHorizontalScrollEventCallback() {
            public void onScrolled() { events.add("scrolled " + scroller.getScrollX()); }
            public void onScrollSettled() { events.add("settled " + scroller.getScrollX()); }
        });

        // A purely vertical step leaves X unchanged, so its callback runs at once and no scroll is
        // reported.
        scroller.scrollByWithCallback(0, 5, () -> events.add("finished"));
        scroller.scrollByWithCallback(120, 0, () -> events.add("finished"));
        assertEquals(List.of("finished", "scrolled 120"), events);
        // the first check sees X moved from where it started, the next one that it stopped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // One 100 ms step is not enough for the callback of the 120 px scroll; it arrives on the
        // second step.
        assertEquals(2, events.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("finished", events.get(2));

        long t = SystemClock.uptimeMillis();
        // Down, move and up carry the touch 90 px leftwards, dragging the content; right after the
        // lift no settle has been reported yet.
        scroller.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 20, 0));
        scroller.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 20, 0));
        scroller.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 60, 20, 0));
        assertFalse(events.get(events.size() - 1).startsWith("settled"));
        // Within 400 ms of looper time the motion ends and the last event heard is a settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(events.get(events.size() - 1).startsWith("settled"));
        // reset returns the view to X 0.
        scroller.reset();
        assertEquals(0, scroller.getScrollX());
    }
}
