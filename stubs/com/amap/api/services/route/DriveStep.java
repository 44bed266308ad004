/*
 * Stand-in for the AMap search SDK's step of a route (com.amap.api.services.route.DriveStep): its line and its length (m) and time (s), as a route answer gives them.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;
import java.util.ArrayList;
import java.util.List;

public class DriveStep {
    List<LatLonPoint> polyline = new ArrayList<>();
    float distance;
    float duration;

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public float getDistance() {
        return distance;
    }

    public float getDuration() {
        return duration;
    }
}
