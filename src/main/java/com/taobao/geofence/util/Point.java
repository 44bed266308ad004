/*
 * An immutable longitude and latitude pair in degrees; the constructor takes longitude first,
 * which is how wgsToChina reads and builds it.
 */
package com.taobao.geofence.util;

/**
 * A longitude and latitude in degrees.
 */
public class Point {
    private double longitude;
    private double latitude;

    public Point(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
