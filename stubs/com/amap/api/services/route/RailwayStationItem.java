/*
 * Stand-in for the AMap search SDK's railway station (com.amap.api.services.route.RailwayStationItem): its name and place.
 */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

public class RailwayStationItem {
    String name;
    LatLonPoint location;

    public String getName() {
        return name;
    }

    public LatLonPoint getLocation() {
        return location;
    }
}
