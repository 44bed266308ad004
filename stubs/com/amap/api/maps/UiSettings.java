/*
 * Stand-in for the AMap map SDK's map controls (com.amap.api.maps.UiSettings): which controls and
 * gestures the map offers.
 */
package com.amap.api.maps;

/**
 * This stub only stores these flags and can read back just the zoom gesture one, whereas AMap's
 * UiSettings switches the map's real controls and gestures.
 */
public final class UiSettings {
    boolean zoomControls = true;
    boolean compass;
    boolean zoomGestures = true;
    boolean rotateGestures = true;
    boolean scaleControls;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGestures;
    }
}
