package com.taobao.scene.utils;

/**
 * Distances on the earth.
 */
public class GeoUtils {

    /** Earth models by their equatorial radius in metres. */
    public enum GaussSphere {
        WGS84(6378137.0);

        private final double radius;

        GaussSphere(double radius) {
            this.radius = radius;
        }
    }

    /** Great-circle distance in metres between two points given as longitude, latitude. */
    public static double DistanceOfTwoPoints(double lng1, double lat1, double lng2, double lat2, GaussSphere gs) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * gs.radius;
    }
}
