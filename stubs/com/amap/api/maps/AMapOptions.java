/*
 * Stand-in for the AMap map SDK's map view options (com.amap.api.maps.AMapOptions): the camera that
 * a new map view starts at and whether it shows its zoom buttons.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public class AMapOptions {
    CameraPosition camera;
    boolean zoomControls = true;

    public AMapOptions zoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
        return this;
    }

    public AMapOptions camera(CameraPosition position) {
        camera = position;
        return this;
    }
}
