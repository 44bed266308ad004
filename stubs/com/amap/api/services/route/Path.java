/*
 * Stand-in for the AMap search SDK's route path (com.amap.api.services.route.Path): its length (m) and time (s), as a route answer gives them.
 */
package com.amap.api.services.route;

public class Path {
    float distance;
    long duration;

    public float getDistance() {
        return distance;
    }

    public long getDuration() {
        return duration;
    }
}
