/*
 * Stand-in for the AMap map SDK's circle (com.amap.api.maps.model.Circle): its centre, radius in
 * metres and colours; a removed circle is off its map.
 */
package com.amap.api.maps.model;

import java.util.List;

public final class Circle {
    private final List<Circle> map;
    private final CircleOptions options;
    private int fillColor;
    private int strokeColor = 0xFF000000;

    /** a circle on the given map's list of circles */
    public Circle(List<Circle> map, CircleOptions options) {
        this.map = map;
        this.options = options;
        map.add(this);
    }

    public LatLng getCenter() {
        return options.center;
    }

    public double getRadius() {
        return options.radius;
    }

    public void setFillColor(int color) {
        fillColor = color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void remove() {
        map.remove(this);
    }
}
