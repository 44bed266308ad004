package com.taobao.cainiao.service.entity;

import com.taobao.milavan.service.LocationService;

/**
 * A fix of the device's location as the logistics module's location service answers it: its
 * source, place and accuracy in metres.
 */
public class LocationEntity {
    public LocationService.LocationType locationType;
    public double latitude;
    public double longitude;
    public float accuracy;
}
