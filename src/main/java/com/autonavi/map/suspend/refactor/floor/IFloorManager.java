/*
 * Declares the indoor floor widget of the map: which building is active, the last building, and
 * its floors. Floors are addressed by number, as in getMapIndoorFloorByFloorNum and
 * setCurrentValue, or by name, as in setCurrentValueByFloorName and setIndoorCurrentFloor. Other
 * parts of the code watch changes through FloorWidgetChangedListener instances that are added and
 * removed here, and init receives the ISuspendManagerHost.
 */
package com.autonavi.map.suspend.refactor.floor;

import android.view.ViewGroup;

import com.amap.api.services.a.gl;
import com.autonavi.ae.gmap.indoor.IndoorBuilding;
import com.autonavi.map.suspend.refactor.ISuspendManagerHost;

/**
 * The indoor floor widget of the map: the building shown and its floors.
 */
public interface IFloorManager {
    void addFloorWidgetChangedListener(FloorWidgetChangedListener listener);

    String getCurOrLastPoiid();

    gl getCurrentMapIndoorFloor();

    IndoorBuilding getIndoorBuilding();

    IndoorBuilding getLastIndoorBuilding();

    gl getMapIndoorFloorByFloorNum(int floorNum);

    void indoorBuildingActivity(IndoorBuilding building);

    void init(ISuspendManagerHost host);

    boolean isFloorWidgetVisible();

    boolean isIndoor();

    boolean isShowFloorWidget();

    boolean onIndoorBuildingActive(IndoorBuilding building);

    void onResetViewState();

    void removeFloorWidgetChangedListener(FloorWidgetChangedListener listener);

    void removeFloorWidgetLayoutWithGuildTip();

    void setCurrentValue(int floorNum);

    void setCurrentValueByFloorName(String floorName);

    void setFloorWidgetAlpha(float alpha);

    void setFloorWidgetParent(ViewGroup parent);

    void setIndoorBuildingToBeActive(String poiid, int floorNum, String floorName);

    void setIndoorCurrentFloor(String floorName);

    /**
     * This overload takes the floor by number, and the next one takes it by name. Otherwise their
     * arguments are the same.
     */
    void setLastIndoorBuildingCurrentFloor(String poiid, int floorNum, boolean show);

    void setLastIndoorBuildingCurrentFloor(String poiid, String floorName, boolean show);

    void setTipPosition(boolean top);

    void updateFloorWidgetVisibility();

    /**
     * This overload takes the visibility from the caller. The overload above takes no argument.
     */
    void updateFloorWidgetVisibility(boolean show);

    void updateStateWhenCompassPaint();
}
