/*
 * Tracks the indoor building the engine reports as shown, keeping the previous one, and mirrors
 * its active floor into a TextView label visible only while a building is current. Floor changes
 * find a position by number or name, write it into the building's activeFloorIndex, refresh the
 * label and tell every listener. A request for a building not yet shown waits in pendingPoiid
 * until that building is reported. No label exists until setFloorWidgetParent is called; before
 * that, text and visibility steps do nothing.
 */
package com.autonavi.map.suspend.refactor.floor;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.a.gl;
import com.autonavi.ae.gmap.indoor.IndoorBuilding;
import com.autonavi.map.suspend.refactor.ISuspendManagerHost;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the indoor building the map shows (and the one before it) and drives the floor widget:
 * a label with the shown floor's name, visible in its parent while the map is indoors.
 */
public class FloorWidgetManager {
    /**
     * Copy-on-write, so listeners may add or remove themselves inside onFloorChanged without
     * breaking the loop in select.
     */
    public final Listeners listeners = new Listeners();
    public ISuspendManagerHost host;
    public IndoorBuilding currentBuilding;
    /**
     * Only ever set from a non-null current building, so a null report (leaving indoors) keeps the
     * building before as last.
     */
    public IndoorBuilding lastBuilding;
    public TextView widget;
    public boolean tipOnTop;
    /** A building asked to become active (by poiid) and the floor it then shows. */
    public String pendingPoiid;
    public int pendingFloorNum;

    public static final class Listeners {
        public final List<FloorWidgetChangedListener> list = new CopyOnWriteArrayList<>();

        public void addListener(FloorWidgetChangedListener listener) {
            // Nulls and duplicates are ignored, so each listener is called once per change.
            if (listener != null && !list.contains(listener)) {
                list.add(listener);
            }
        }

        public void removeListener(FloorWidgetChangedListener listener) {
            list.remove(listener);
        }
    }

    public void init(ISuspendManagerHost host) {
        this.host = host;
    }

    public String getCurOrLastPoiid() {
        // Falls back to the previous building, so a poiid is still given after the map leaves a
        // building.
        IndoorBuilding building = currentBuilding != null ? currentBuilding : lastBuilding;
        return building == null ? null : building.poiid;
    }

    public gl getCurrentMapIndoorFloor() {
        IndoorBuilding b = currentBuilding;
        // An active index past the end of floorNums gives null instead of reading beyond the
        // arrays.
        return b == null || b.activeFloorIndex >= b.floorNums.length ? null : floorAt(b, b.activeFloorIndex);
    }

    public gl getMapIndoorFloorByFloorNum(int floorNum) {
        int i = indexOf(currentBuilding, floorNum, null);
        return i < 0 ? null : floorAt(currentBuilding, i);
    }

    public void indoorBuildingActivity(IndoorBuilding building) {
        onIndoorBuildingActive(building);
    }

    /**
     * The engine reports the building now shown, null once the map leaves it. True when it changed.
     */
    public boolean onIndoorBuildingActive(IndoorBuilding building) {
        // Reference comparison: the same object again is no change, so nothing is refreshed or
        // reported.
        if (building == currentBuilding) {
            return false;
        }
        if (currentBuilding != null) {
            lastBuilding = currentBuilding;
        }
        currentBuilding = building;
        // Example: after setIndoorBuildingToBeActive("X", 2, ...) while another building shows,
        // reporting the building with poiid "X" clears the request and selects floor number 2; any
        // other building only refreshes the label.
        if (building != null && building.poiid != null && building.poiid.equals(pendingPoiid)) {
            pendingPoiid = null;
            setCurrentValue(pendingFloorNum);
        } else {
            showFloor();
        }
        // Visibility follows isIndoor, so a null report hides the label.
        updateFloorWidgetVisibility(true);
        return true;
    }

    public boolean isIndoor() {
        return currentBuilding != null;
    }

    public boolean isShowFloorWidget() {
        return isIndoor() && widget != null;
    }

    public boolean isFloorWidgetVisible() {
        return widget != null && widget.getVisibility() == View.VISIBLE;
    }

    public void onResetViewState() {
        setFloorWidgetAlpha(1f);
        updateFloorWidgetVisibility(true);
    }

    public void removeFloorWidgetLayoutWithGuildTip() {
        if (widget != null && widget.getParent() instanceof ViewGroup) {
            ((ViewGroup) widget.getParent()).removeView(widget);
        }
        widget = null;
    }

    public void setCurrentValue(int floorNum) {
        select(currentBuilding, indexOf(currentBuilding, floorNum, null));
    }

    public void setCurrentValueByFloorName(String floorName) {
        select(currentBuilding, indexOf(currentBuilding, 0, floorName));
    }

    public void setIndoorCurrentFloor(String floorName) {
        setCurrentValueByFloorName(floorName);
    }

    public void setFloorWidgetAlpha(float alpha) {
        if (widget != null) {
            widget.setAlpha(alpha);
        }
    }

    public void setFloorWidgetParent(ViewGroup parent) {
        // Removes any earlier label first, so this manager attaches at most one label.
        removeFloorWidgetLayoutWithGuildTip();
        if (parent != null) {
            widget = new TextView(parent.getContext());
            parent.addView(widget);
            showFloor();
            updateFloorWidgetVisibility(true);
        }
    }

    public void setIndoorBuildingToBeActive(String poiid, int floorNum, String floorName) {
        pendingPoiid = poiid;
        pendingFloorNum = floorNum;
        // If the building is already current the floor is applied at once and the request dropped;
        // otherwise it waits for onIndoorBuildingActive.
        if (currentBuilding != null && poiid != null && poiid.equals(currentBuilding.poiid)) {
            pendingPoiid = null;
            setCurrentValue(floorNum);
        }
    }

    public void setLastIndoorBuildingCurrentFloor(String poiid, int floorNum, boolean show) {
        setLastFloor(poiid, indexOf(lastBuilding, floorNum, null), show);
    }

    public void setLastIndoorBuildingCurrentFloor(String poiid, String floorName, boolean show) {
        setLastFloor(poiid, indexOf(lastBuilding, 0, floorName), show);
    }

    public void setTipPosition(boolean top) {
        tipOnTop = top;
    }

    public void updateFloorWidgetVisibility(boolean show) {
        if (widget != null) {
            // show alone cannot make it visible: with no current building the label is GONE.
            widget.setVisibility(show && isIndoor() ? View.VISIBLE : View.GONE);
        }
    }

    /** Sets the last building's floor; with show it becomes the shown building again. */
    private void setLastFloor(String poiid, int index, boolean show) {
        IndoorBuilding last = lastBuilding;
        // The poiid must match the last building and the floor must exist, else nothing changes.
        // With show, onIndoorBuildingActive swaps the two, since the current building becomes
        // last.
        if (last != null && poiid != null && poiid.equals(last.poiid) && index >= 0) {
            last.activeFloorIndex = index;
            if (show) {
                onIndoorBuildingActive(last);
            }
        }
    }

    private void select(IndoorBuilding building, int index) {
        // A -1 from indexOf means the floor was not found: no change and no listener call.
        if (index >= 0) {
            building.activeFloorIndex = index;
            showFloor();
            gl floor = floorAt(building, index);
            for (FloorWidgetChangedListener listener : listeners.list) {
                listener.onFloorChanged(floor);
            }
        }
    }

    private void showFloor() {
        gl floor = getCurrentMapIndoorFloor();
        if (widget != null) {
            widget.setText(floor == null ? "" : floor.floorName);
        }
    }

    /** The index of the floor by name (when given) or by number, or -1. */
    private static int indexOf(IndoorBuilding building, int floorNum, String floorName) {
        for (int i = 0; building != null && i < building.floorNums.length; i++) {
            // A given name wins over the number, and the first match is returned. Example:
            // floorNums {-1, 1, 2} with floorNum 1 gives index 1.
            if (floorName != null ? floorName.equals(building.floorNames[i]) : building.floorNums[i] == floorNum) {
                return i;
            }
        }
        return -1;
    }

    private static gl floorAt(IndoorBuilding building, int index) {
        return new gl(building.floorNums[index], building.floorNames[index]);
    }
}
