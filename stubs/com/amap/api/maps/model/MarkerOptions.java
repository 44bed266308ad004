/*
 * Stand-in for the AMap map SDK's marker options (com.amap.api.maps.model.MarkerOptions).
 */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Lacks the SDK's snippet, visible and rotateAngle setters.
 */
public final class MarkerOptions {
    LatLng position;
    String title;
    boolean draggable;
    float anchorU = 0.5f;
    float anchorV = 1f;
    float zIndex;
    int period = 20;
    final List<BitmapDescriptor> icons = new ArrayList<>();

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        icons.clear();
        if (icon != null) {
            icons.add(icon);
        }
        return this;
    }

    /** several icons, shown in turn every period frames */
    public MarkerOptions icons(ArrayList<BitmapDescriptor> list) {
        icons.clear();
        if (list != null) {
            icons.addAll(list);
        }
        return this;
    }

    public MarkerOptions period(int period) {
        this.period = period;
        return this;
    }
}
