/*
 * Stand-in for the AMap search SDK's step of a bus route (com.amap.api.services.route.BusStep): its walk, bus lines, railway and taxi parts.
 */
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class BusStep {
    RouteBusWalkItem walk;
    List<RouteBusLineItem> busLines = new ArrayList<>();
    RouteBusLineItem busLine;
    RouteRailwayItem railway;
    TaxiItem taxi;

    public RouteBusWalkItem getWalk() {
        return walk;
    }

    public List<RouteBusLineItem> getBusLines() {
        return busLines;
    }

    public RouteBusLineItem getBusLine() {
        return busLine;
    }

    public RouteRailwayItem getRailway() {
        return railway;
    }

    public TaxiItem getTaxi() {
        return taxi;
    }
}
