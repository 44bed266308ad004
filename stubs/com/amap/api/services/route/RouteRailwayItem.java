/*
 * Stand-in for the AMap search SDK's railway part of a bus route's step (com.amap.api.services.route.RouteRailwayItem): its length, time text and stations.
 */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class RouteRailwayItem {
    float distance;
    String time;
    RailwayStationItem departurestop;
    RailwayStationItem arrivalstop;
    List<RailwayStationItem> viastops = new ArrayList<>();

    public float getDistance() {
        return distance;
    }

    public String getTime() {
        return time;
    }

    public RailwayStationItem getDeparturestop() {
        return departurestop;
    }

    public RailwayStationItem getArrivalstop() {
        return arrivalstop;
    }

    public List<RailwayStationItem> getViastops() {
        return viastops;
    }
}
