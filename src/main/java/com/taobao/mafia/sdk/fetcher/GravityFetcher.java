/*
 * Reports as a Boolean whether the device has a gravity sensor, with a factory for FetcherType's
 * registry.
 */
package com.taobao.mafia.sdk.fetcher;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

public class GravityFetcher extends AbsDataFetcher {

    @Override
    public Object evaluateData(Context context, IEnvironment environment, String key) {
        if (null == context) {
            return false;
        }
        SensorManager sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        if (null == sensorManager) {
            return false;
        }
        // Only the presence of a default sensor of this type is tested; the sensor is not
        // registered or read. A null context, manager or sensor each gives false, and every path
        // returns a non-null Boolean that AbsDataFetcher caches.
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        if (null == sensor) {
            return false;
        }
        return true;
    }

    public static class Factory implements IFetcherFactory<GravityFetcher>{

        @Override
        public GravityFetcher createProvider() {
            return new GravityFetcher();
        }
    }
}
