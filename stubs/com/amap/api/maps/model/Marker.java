/*
 * Stand-in for the AMap map SDK's marker (com.amap.api.maps.model.Marker): a point of the map with
 * its icon; a removed marker is off its map.
 */
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> map;
    private final MarkerOptions options;
    private LatLng position;
    private BitmapDescriptor icon;
    private float rotate;
    private boolean visible = true;
    private boolean infoWindowEnable = true;
    private boolean removed;
    private Object object;
    private Runnable infoWindow;

    /** a marker on the given map's list of markers */
    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        this.options = options;
        this.position = options.position;
        this.icon = options.icons.isEmpty() ? null : options.icons.get(0);
        map.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public float getRotateAngle() {
        return rotate;
    }

    public void setRotateAngle(float rotate) {
        this.rotate = rotate;
    }

    public float getZIndex() {
        return options.zIndex;
    }

    public void setZIndex(float zIndex) {
        options.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setInfoWindowEnable(boolean enable) {
        infoWindowEnable = enable;
    }

    public boolean isInfoWindowEnable() {
        return infoWindowEnable;
    }

    /** how the marker's map shows its info window */
    public void setInfoWindowShower(Runnable shower) {
        infoWindow = shower;
    }

    public void showInfoWindow() {
        if (infoWindowEnable && !removed && infoWindow != null) {
            infoWindow.run();
        }
    }

    /** whether the point lies on the icon drawn at the given place (held at its anchor) */
    public boolean iconContains(android.graphics.Point place, float x, float y) {
        if (icon == null) {
            return false;
        }
        float left = place.x - options.anchorU * icon.getWidth();
        float top = place.y - options.anchorV * icon.getHeight();
        return x >= left && x < left + icon.getWidth() && y >= top && y < top + icon.getHeight();
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void remove() {
        removed = true;
        map.remove(this);
    }

    public boolean isRemoved() {
        return removed;
    }

    public void destroy() {
        remove();
    }
}
