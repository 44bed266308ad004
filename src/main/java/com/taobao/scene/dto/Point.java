package com.taobao.scene.dto;

/**
 * A place of the user's (home, office) by longitude and latitude.
 */
public class Point {
    private double lng;
    private double lat;

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }
}
