/*
 * Stand-in for the AMap map SDK's point (com.amap.api.maps.model.LatLng): latitude, longitude.
 */
package com.amap.api.maps.model;

public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
