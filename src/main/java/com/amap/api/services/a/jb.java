/*
 * Adapts the IFloorManager interface onto one FloorWidgetManager that is created and initialized
 * with the host when the object is built. Each interface call reads the manager from the field and
 * does one of three things: forwards to a manager method, uses the manager's listeners collection,
 * or reads one of its building fields directly. When the field is null, calls return null or
 * false. No state is kept here beyond that manager, so floor, building and visibility state lives
 * in the manager and is shared by every caller of this object.
 */
package com.amap.api.services.a;

import android.view.ViewGroup;

import com.autonavi.ae.gmap.indoor.IndoorBuilding;
import com.autonavi.map.suspend.refactor.ISuspendManagerHost;
import com.autonavi.map.suspend.refactor.floor.FloorWidgetChangedListener;
import com.autonavi.map.suspend.refactor.floor.FloorWidgetManager;
import com.autonavi.map.suspend.refactor.floor.IFloorManager;

public final class jb implements IFloorManager {
    /**
     * Public and final, so outside code can reach the manager directly and skip these forwards; it
     * is never reassigned after the constructor.
     */
    public final FloorWidgetManager a;

    /**
     * Builds the manager and calls its init with the host before returning, so later calls reach
     * an initialized manager; this host is the only one the manager receives through this class.
     */
    public jb(ISuspendManagerHost iSuspendManagerHost) {
        FloorWidgetManager floorWidgetManager = new FloorWidgetManager();
        this.a = floorWidgetManager;
        floorWidgetManager.init(iSuspendManagerHost);
    }

    /**
     * Registers on the manager's listeners collection directly rather than through a manager
     * method; remove the same instance with removeFloorWidgetChangedListener.
     */
    @Override // com.autonavi.map.suspend.refactor.floor.IFloorManager
    public final void addFloorWidgetChangedListener(FloorWidgetChangedListener floorWidgetChangedListener) {
        FloorWidgetManager floorWidgetManager = this.a;
        if (floorWidgetManager != null) {
            floorWidgetManager.listeners.addListener(floorWidgetChangedListener);
        }
    }

    @Override // com.autonavi.map.suspend.refactor.floor.IFloorManager
    public final String getCurOrLastPoiid() {
        FloorWidgetManager floorWidgetManager = this.a;
        if (floorWidgetManager != null) {
            return floorWidgetManager.getCurOrLastPoiid();
        }
        return null;
    }

    @Override // com.autonavi.map.suspend.refactor.floor.IFloorManager
    public final gl getCurrentMapIndoorFloor() {
        FloorWidgetManager floorWidgetManager = this.a;
        if (floorWidgetManager != null) {
            return floorWidgetManager.getCurrentMapIndoorFloor();
        }
        return null;
    }

    /**
     * Reads the manager's currentBuilding field directly, so the result is whatever the manager
     * last stored there, with no computation here.
     */
    @Override // com.autonavi.map.suspend.refactor.floor.IFloorManager
    public final IndoorBuilding getIndoorBuilding() {
        FloorWidgetManager floorWidgetManager = this.a;
        if (floorWidgetManager != null) {
            return floorWidgetManager.currentBuilding;
        }
        return null;
    }

    /**
     * Reads the manager's lastBuilding field directly, which is a separate field from the one
     * getIndoorBuilding returns.
     */
    @Override // com.autonavi.map.suspend.refactor.floor.IFloorManager
    public final IndoorBuilding getLastIndoorBuilding() {
        FloorWidgetManager floorWidgetManager = this.a;
        if (floorWidgetManager != null) {
            return floorWidgetManager.lastBuilding;
        }
        return null;
    }

    /**
     * Passes the number through unchanged, so its valid range is whatever the manager accepts;
     * this method also returns null when the field is null.
     */
    @Override // com.autonavi.map.suspend.refactor.floor.IFloorManager
    public final gl getMapIndoorFloorByFloorNum(int i) {
        FloorWidgetManager floorWidgetManager = this.a;
        if (floorWidgetManager != null) {
            return floorWidgetManager.getMapIndoorFloorByFloorNum(i);
        }
        return null;
    }

    @Override // com.autonavi.map.suspend.refactor.floor.IFloorManager
    public final void indoorBuildingActivity(IndoorBuilding indoorBuilding) {
        FloorWidgetManager floorWidgetManager = this.a;
        if (floorWidgetManager != null) {
            floorWidgetManager.indoorBuildingActivity(indoorBuilding);
        }
    }

    /**
     * Does nothing: initialization already happened in the constructor, so calling this with
     * another host does not rebind the manager.
     */
    @Override // com.autonavi.map.suspend.refactor.floor.IFloorManager
    public final void init(ISuspendManagerHost iSuspendManagerHost) {
    }

    @Override // com.autonavi.map.suspend.refactor.floor.IFloorManager
    public final boolean isFloorWidgetVisible() {
        FloorWidgetManager floorWidgetManager = this.a;
        if (floorWidgetManager != null) {
            return floorWidgetManager.isFloorWidgetVisible();
        }
        return false;
    }

    @Override // com.autonavi.map.suspend.refactor.floor.IFloorManager
    public final boolean isIndoor() {
        FloorWidgetManager floorWidgetManager = this.a;
        if (floorWidgetManager != null) {
            return floorWidgetManager.isIndoor();
        }
        return false;
    }

    /**
     * Distinct from isFloorWidgetVisible; each forwards to its own manager method, and both answer
     * false when the field is null.
     */
    @Override // com.autonavi.map.suspend.refactor.floor.IFloorManager
    public final boolean isShowFloorWidget() {
        FloorWidgetManager floorWidgetManager = this.a;
        if (floorWidgetManager != null) {
            return floorWidgetManager.isShowFloorWidget();
        }
        return false;
    }

    /**
     * Returns the manager's boolean for the building; false also comes back when the field is
     * null, so callers cannot tell those two cases apart.
     */
    @Override // com.autonavi.map.suspend.refactor.floor.IFloorManager
    public final boolean onIndoorBuildingActive(IndoorBuilding indoorBuilding) {
        FloorWidgetManager floorWidgetManager = this.a;
        if (floorWidgetManager != null) {
            return floorWidgetManager.onIndoorBuildingActive(indoorBuilding);
        }
        return false;
    }

    @Override // com.autonavi.map.suspend.refactor.floor.IFloorManager
    public final void onResetViewState() {
        FloorWidgetManager floorWidgetManager = this.a;
        if (floorWidgetManager != null) {
            floorWidgetManager.onResetViewState();
        }
    }

    /**
     * Removes from the same listeners collection that addFloorWidgetChangedListener fills.
     */
    @Override // com.autonavi.map.suspend.refactor.floor.IFloorManager
    public final void removeFloorWidgetChangedListener(FloorWidgetChangedListener floorWidgetChangedListener) {
        FloorWidgetManager floorWidgetManager = this.a;
        if (floorWidgetManager != null) {
            floorWidgetManager.listeners.removeListener(floorWidgetChangedListener);
        }
    }

    @Override // com.autonavi.map.suspend.refactor.floor.IFloorManager
    public final void removeFloorWidgetLayoutWithGuildTip() {
        FloorWidgetManager floorWidgetManager = this.a;
        if (floorWidgetManager != null) {
            floorWidgetManager.removeFloorWidgetLayoutWithGuildTip();
        }
    }

    /**
     * Takes a numeric value, while setCurrentValueByFloorName takes a floor name; both pass their
     * argument through untouched.
     */
    @Override // com.autonavi.map.suspend.refactor.floor.IFloorManager
    public final void setCurrentValue(int i) {
        FloorWidgetManager floorWidgetManager = this.a;
        if (floorWidgetManager != null) {
            floorWidgetManager.setCurrentValue(i);
        }
    }

    @Override // com.autonavi.map.suspend.refactor.floor.IFloorManager
    public final void setCurrentValueByFloorName(String str) {
        FloorWidgetManager floorWidgetManager = this.a;
        if (floorWidgetManager != null) {
            floorWidgetManager.setCurrentValueByFloorName(str);
        }
    }

    @Override // com.autonavi.map.suspend.refactor.floor.IFloorManager
    public final void setFloorWidgetAlpha(float f) {
        FloorWidgetManager floorWidgetManager = this.a;
        if (floorWidgetManager != null) {
            floorWidgetManager.setFloorWidgetAlpha(f);
        }
    }

    @Override // com.autonavi.map.suspend.refactor.floor.IFloorManager
    public final void setFloorWidgetParent(ViewGroup viewGroup) {
        FloorWidgetManager floorWidgetManager = this.a;
        if (floorWidgetManager != null) {
            floorWidgetManager.setFloorWidgetParent(viewGroup);
        }
    }

    @Override // com.autonavi.map.suspend.refactor.floor.IFloorManager
    public final void setIndoorBuildingToBeActive(String str, int i, String str2) {
        FloorWidgetManager floorWidgetManager = this.a;
        if (floorWidgetManager != null) {
            floorWidgetManager.setIndoorBuildingToBeActive(str, i, str2);
        }
    }

    @Override // com.autonavi.map.suspend.refactor.floor.IFloorManager
    public final void setIndoorCurrentFloor(String str) {
        FloorWidgetManager floorWidgetManager = this.a;
        if (floorWidgetManager != null) {
            floorWidgetManager.setIndoorCurrentFloor(str);
        }
    }

    /**
     * Overload taking the floor as an int; the String overload below forwards the same way, so the
     * manager's overload is chosen by argument type.
     */
    @Override // com.autonavi.map.suspend.refactor.floor.IFloorManager
    public final void setLastIndoorBuildingCurrentFloor(String str, int i, boolean z) {
        FloorWidgetManager floorWidgetManager = this.a;
        if (floorWidgetManager != null) {
            floorWidgetManager.setLastIndoorBuildingCurrentFloor(str, i, z);
        }
    }

    @Override // com.autonavi.map.suspend.refactor.floor.IFloorManager
    public final void setTipPosition(boolean z) {
        FloorWidgetManager floorWidgetManager = this.a;
        if (floorWidgetManager != null) {
            floorWidgetManager.setTipPosition(z);
        }
    }

    /**
     * Calls the manager's visibility update with true; updateStateWhenCompassPaint makes the
     * identical call, and the boolean overload lets callers pass false instead.
     */
    @Override // com.autonavi.map.suspend.refactor.floor.IFloorManager
    public final void updateFloorWidgetVisibility() {
        FloorWidgetManager floorWidgetManager = this.a;
        if (floorWidgetManager != null) {
            floorWidgetManager.updateFloorWidgetVisibility(true);
        }
    }

    /**
     * Identical to updateFloorWidgetVisibility(): the compass-paint hook only triggers a
     * visibility update with true.
     */
    @Override // com.autonavi.map.suspend.refactor.floor.IFloorManager
    public final void updateStateWhenCompassPaint() {
        FloorWidgetManager floorWidgetManager = this.a;
        if (floorWidgetManager != null) {
            floorWidgetManager.updateFloorWidgetVisibility(true);
        }
    }

    @Override // com.autonavi.map.suspend.refactor.floor.IFloorManager
    public final void setLastIndoorBuildingCurrentFloor(String str, String str2, boolean z) {
        FloorWidgetManager floorWidgetManager = this.a;
        if (floorWidgetManager != null) {
            floorWidgetManager.setLastIndoorBuildingCurrentFloor(str, str2, z);
        }
    }

    /**
     * Passes the flag through; the two no-argument forms above are shorthands for this call with
     * true.
     */
    @Override // com.autonavi.map.suspend.refactor.floor.IFloorManager
    public final void updateFloorWidgetVisibility(boolean z) {
        FloorWidgetManager floorWidgetManager = this.a;
        if (floorWidgetManager != null) {
            floorWidgetManager.updateFloorWidgetVisibility(z);
        }
    }
}
