/*
 * Drives three UI helpers under Robolectric: a jb instance and the floor widget it adds to a
 * parent as buildings become active and floors change, the je runnable that sets the current
 * activity's requested orientation and schedules a follow-up through an ActivityViewHelper, and
 * PopupDialog's record of the dialog it showed. Each assertion pins one visible result, so a
 * change in event order or count shows up directly.
 */
package com.amap.api.services.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.autonavi.ae.gmap.indoor.IndoorBuilding;
import com.autonavi.map.suspend.refactor.floor.FloorWidgetChangedListener;
import com.valdevia.global.AMapAppGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityViewHelper;
import unnamed.PopupDialog;

/**
 * The floor manager forwarding to its widget; the orientation request and the popup tracking.
 */
@RunWith(RobolectricTestRunner.class)
public class FloorAndOrientationTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own created and
     * resumed Activity.
     */
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Floors B1, F1 and F2 carry numbers -1, 1 and 2; active index 1 makes F1 the floor shown when
     * the building activates.
     */
    static IndoorBuilding building(String poiid) {
        IndoorBuilding building = new IndoorBuilding();
        building.poiid = poiid;
        building.floorNums = new int[]{-1, 1, 2};
        building.floorNames = new String[]{"B1", "F1", "F2"};
        building.activeFloorIndex = 1;
        return building;
    }

    @Test
    public void theFloorManagerShowsTheActiveBuildingsFloorInItsWidget() {
        jb floors = new jb(null);
        FrameLayout parent = new FrameLayout(activity);
        floors.setFloorWidgetParent(parent);
        List<String> changes = new ArrayList<>();
        FloorWidgetChangedListener listener = floor -> changes.add(floor.floorName);
        floors.addFloorWidgetChangedListener(listener);
        // Setting the parent is expected to have added the widget as the parent's first child, a
        // TextView holding the floor name.
        TextView widget = (TextView) parent.getChildAt(0);
        assertFalse(floors.isFloorWidgetVisible());

        IndoorBuilding mall = building("mall");
        assertTrue(floors.onIndoorBuildingActive(mall));
        assertTrue(floors.isFloorWidgetVisible());
        assertEquals("F1", widget.getText().toString());
        // Value 2 gives F2, and choosing B1 by name notifies again; 9 matches no floor, so the
        // widget stays on B1 and the listener hears only these two changes.
        floors.setCurrentValue(2);
        floors.setCurrentValueByFloorName("B1");
        floors.setCurrentValue(9);
        assertEquals("B1", widget.getText().toString());
        assertEquals(-1, floors.getCurrentMapIndoorFloor().floorNum);
        assertEquals("F2", floors.getMapIndoorFloorByFloorNum(2).floorName);
        assertEquals(List.of("F2", "B1"), changes);
        floors.removeFloorWidgetChangedListener(listener);
        // With the listener removed, moving to F1 adds nothing to changes.
        floors.setCurrentValue(1);
        assertEquals(2, changes.size());

        // A null building hides the widget and leaves indoor mode, yet mall is still reported as
        // the last poiid.
        floors.indoorBuildingActivity(null);
        assertFalse(floors.isIndoor());
        assertEquals(View.GONE, widget.getVisibility());
        assertEquals("mall", floors.getCurOrLastPoiid());
        // The floor set in advance for tower overrides its own active index, so activation shows
        // F2 instead of F1.
        floors.setIndoorBuildingToBeActive("tower", 2, "F2");
        floors.onIndoorBuildingActive(building("tower"));
        assertEquals("F2", widget.getText().toString());
        // Restoring B1 for mall makes the earlier mall object current again and redraws the widget
        // with that floor.
        floors.setLastIndoorBuildingCurrentFloor("mall", "B1", true);
        assertEquals(mall, floors.getIndoorBuilding());
        assertEquals("B1", widget.getText().toString());
        floors.removeFloorWidgetLayoutWithGuildTip();
        assertEquals(0, parent.getChildCount());
    }

    @Test
    public void theOrientationRequestTurnsTheTopActivityAndSchedulesTheNext() {
        List<String> scheduled = new ArrayList<>();
        // Only scheduleRequest matters here; it records each call as "request@delay".
        ActivityViewHelper helper = new ActivityViewHelper() {
            public View findTargetView(View root) { return null; }
            public void onViewFound(int delay, int duration) { }
            public void scheduleRequest(int request, int delayMillis) { scheduled.add(request + "@" + delayMillis); }
        };
        AMapAppGlobal.setActivity(activity);
        // With 2 and 7 on a live activity, run sets requested orientation 9 and schedules request
        // 7 after 1000 ms.
        new je(helper, 2, 7).run();
        assertEquals(9, activity.getRequestedOrientation());
        assertEquals(List.of("7@1000"), scheduled);
        activity.finish();
        // Once the activity is finishing, run schedules nothing more.
        new je(helper, 4, 8).run();
        assertEquals(1, scheduled.size());
    }

    @Test
    public void aDismissedPopupIsNoLongerTheActiveOne() {
        PopupDialog popup = new PopupDialog();
        Dialog dialog = new Dialog(activity);
        popup.show(dialog);
        assertEquals(dialog, popup.activeDialog);
        dialog.dismiss();
        // The dismiss notice travels through the main looper, so the looper is drained before
        // activeDialog is checked for null.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(popup.activeDialog);
    }
}
