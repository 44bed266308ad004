/*
 * Stand-in for the AMap search SDK's taxi part of a bus route's step (com.amap.api.services.route.TaxiItem): its length, time, ends and their names.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class TaxiItem {
    float distance;
    float duration;
    LatLonPoint origin;
    LatLonPoint destination;
    String mSname;
    String mTname;

    public float getDistance() {
        return distance;
    }

    public float getDuration() {
        return duration;
    }

    public LatLonPoint getOrigin() {
        return origin;
    }

    public LatLonPoint getDestination() {
        return destination;
    }

    public String getmSname() {
        return mSname;
    }

    public String getmTname() {
        return mTname;
    }
}
