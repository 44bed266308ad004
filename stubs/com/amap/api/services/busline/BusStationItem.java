/*
 * Stand-in for the AMap search SDK's bus station (com.amap.api.services.busline.BusStationItem): its name, as a route answer gives it.
 */
package com.amap.api.services.busline;

public class BusStationItem {
    String busStationName;

    public String getBusStationName() {
        return busStationName;
    }
}
