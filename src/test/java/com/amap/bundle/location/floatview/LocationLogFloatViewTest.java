/*
 * Adds each location-log view to the window manager and drives it through its public fields and
 * the touch listeners that Robolectric's shadows expose. Tests read lines back through the list
 * adapter and drain the main looper after each append, as appended lines are expected to reach the
 * list through that looper.
 */
package com.amap.bundle.location.floatview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.amap.location.sdk.fusion.LocationManagerProxy;
import com.sharetrip.solution.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The two location-log float windows: lines newest first, held back while the list is touched,
 * dragging, switches and close.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationLogFloatViewTest {
    Application app = RuntimeEnvironment.getApplication();
    WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
    /**
     * Collects the callbacks of whichever test runs; a new test instance per test keeps it empty
     * at the start.
     */
    List<String> events = new ArrayList<>();

    /**
     * Builds a single-pointer event with no meta state at the given point, with down time and
     * event time both now.
     */
    static MotionEvent touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, x, y, 0);
    }

    static List<String> lines(ListView list) {
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is expected to contain "@#&"; the segment after the first
            // separator is kept, so a line appended as "b" reads back as "b".
            lines.add(((String) list.getAdapter().getItem(i)).split("@#&")[1]);
        }
        return lines;
    }

    @Test
    public void theLogListsLinesNewestFirstHoldsThemWhileTouchedAndTheWindowDrags() {
        LocationLogFloatView view = new LocationLogFloatView(app);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(300, 300);
        params.x = 100;
        view.setLayoutParams(params);
        // The view is added to the window manager with the same params object, so dragging moves
        // the window by changing these fields.
        windows.addView(view, params);
        view.appendLog("a");
        view.appendLog("b");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("b", "a"), lines(view.logListView));

        View.OnTouchListener listTouch = shadowOf(view.logListView).getOnTouchListener();
        // While a finger is down on the list, newly appended lines are held back.
        listTouch.onTouch(view.logListView, touch(MotionEvent.ACTION_DOWN, 5, 5));
        view.appendLog("c");
        shadowOf(Looper.getMainLooper()).idle();
        // "c" is held, so the list still shows only b and a.
        assertEquals(2, view.logListView.getAdapter().getCount());
        listTouch.onTouch(view.logListView, touch(MotionEvent.ACTION_UP, 5, 5));
        view.appendLog("d");
        shadowOf(Looper.getMainLooper()).idle();
        // After the lift, the held "c" enters together with "d", still newest first.
        assertEquals(List.of("d", "c", "b", "a"), lines(view.logListView));

        View.OnTouchListener drag = shadowOf(view).getOnTouchListener();
        drag.onTouch(view, touch(MotionEvent.ACTION_DOWN, 200, 300));
        drag.onTouch(view, touch(MotionEvent.ACTION_MOVE, 215, 290));
        // The move of +15 and -10 from the down point is added to the window position: x 100 to
        // 115, y 0 to -10.
        assertEquals(115, params.x);
        assertEquals(-10, params.y);

        // Choosing the SDK log switches the proxy's debug log on and starts with an empty list.
        view.logTypeGroup.check(R.id.rb_sdk_log);
        assertTrue(LocationManagerProxy.getInstance().isDebugLogEnable());
        assertEquals(0, view.logListView.getAdapter().getCount());
        view.setOnClickFloatView(() -> events.add("closed"));
        view.findViewById(R.id.iv_close).performClick();
        assertEquals(List.of("closed"), events);
    }

    @Test
    public void theHebiLogWindowListsNewestFirstAndClosesByItsButton() {
        com.amap.bundle.location.hebi.uishow.LocationLogFloatView view = new com.amap.bundle.location.hebi.uishow.LocationLogFloatView(app);
        windows.addView(view, new WindowManager.LayoutParams(300, 300));
        // The listener hears the GPS filter state each time its box changes.
        view.setLocationLogListener(filter -> events.add("filter " + filter));
        view.appendLog("a");
        view.appendLog("b");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("b", "a"), lines(view.logListView));
        view.filterGpsCheckBox.setChecked(true);
        view.setOnClickFloatView(() -> events.add("closed"));
        view.findViewById(R.id.iv_close).performClick();
        // Checking the box reports "filter true" before the close button fires the click callback.
        assertEquals(List.of("filter true", "closed"), events);
    }
}
