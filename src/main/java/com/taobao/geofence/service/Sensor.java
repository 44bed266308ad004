/*
 * Supplies the current motion and place readings as strings; SensorImpl implements it.
 */
package com.taobao.geofence.service;

public interface Sensor {
    public String getMotion();

    public String getPlace();
}
