package com.autonavi.map.suspend.refactor.floor;

import com.amap.api.services.a.gl;

/**
 * Told when the floor widget shows another floor.
 */
public interface FloorWidgetChangedListener {
    void onFloorChanged(gl floor);
}
