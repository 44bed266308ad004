/*
 * Service contract that requests a location, delivered to a LocationListener, plus an enum of
 * location sources.
 */
package com.taobao.milavan.service;

import tb.IService;
import tb.LocationListener;

public interface LocationService extends IService {

    enum  LocationType
    {
        GPS, WIFI, STATION, OTHER
    }

    void requestLocation(final LocationListener locationListener);

}
