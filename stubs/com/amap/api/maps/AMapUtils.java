/*
 * Stand-in for the AMap map SDK's helpers (com.amap.api.maps.AMapUtils): the distance between two
 * points, in metres, as Android's Location computes it.
 */
package com.amap.api.maps;

import android.location.Location;

import com.amap.api.maps.model.LatLng;

public class AMapUtils {

    public static float calculateLineDistance(LatLng a, LatLng b) {
        float[] result = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, result);
        return result[0];
    }
}
