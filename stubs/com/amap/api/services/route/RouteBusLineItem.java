/*
 * Stand-in for the AMap search SDK's bus line part of a bus route's step (com.amap.api.services.route.RouteBusLineItem): its length, time, line and stations.
 */
package com.amap.api.services.route;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import java.util.ArrayList;
import java.util.List;

public class RouteBusLineItem {
    float distance;
    float duration;
    List<LatLonPoint> polyline = new ArrayList<>();
    BusStationItem departureBusStation;
    BusStationItem arrivalBusStation;
    List<BusStationItem> passStations = new ArrayList<>();

    public float getDistance() {
        return distance;
    }

    public float getDuration() {
        return duration;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public BusStationItem getDepartureBusStation() {
        return departureBusStation;
    }

    public BusStationItem getArrivalBusStation() {
        return arrivalBusStation;
    }

    public List<BusStationItem> getPassStations() {
        return passStations;
    }
}
