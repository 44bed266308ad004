/*
 * Stand-in for the AMap map SDK's circle options (com.amap.api.maps.model.CircleOptions).
 */
package com.amap.api.maps.model;

/**
 * Lacks the SDK's fillColor and strokeColor setters.
 */
public final class CircleOptions {
    LatLng center;
    double radius;
    float strokeWidth = 10f;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }
}
