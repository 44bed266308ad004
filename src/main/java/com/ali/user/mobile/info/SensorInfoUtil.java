/*
 * Reports whether the device has particular hardware sensors. Each query asks one shared static
 * SensorManager for the sensors of a single type and returns true when that list is non-empty.
 * Every query first calls checkNull, which runs init while the manager is still null, so the
 * manager is fetched on first use. Exceptions thrown inside a query's try block are logged and
 * give false, so a failing lookup reads the same as a missing sensor.
 */
package com.ali.user.mobile.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.AliUserLog;

import java.util.List;

public class SensorInfoUtil {
    private static SensorManager mSensorManager;
    private static final String TAG = "login.SensorInfoUtil";

    /**
     * Nothing here is guarded: any exception from the context lookup propagates, and because
     * checkNull runs before each query's try block, it reaches the caller of that query.
     */
    public static void init() {
        mSensorManager = (SensorManager) DataProviderFactory
                .getApplicationContext().getSystemService(
                        Context.SENSOR_SERVICE);
    }

    /**
     * 是否有重力感应器
     */
    @SuppressLint("InlinedApi")
    public static boolean hasGravitySensor() {
        // Starts as false, so an exception during the lookup, such as a null manager, still
        // returns false.
        boolean result = false;
        checkNull();
        try {
            List<Sensor> list = mSensorManager
                    .getSensorList(Sensor.TYPE_GRAVITY);
            // Only presence counts: one or more sensors of the type gives true, and the sensors
            // themselves are not inspected.
            if (list != null && list.size() > 0) {
                result = true;
            }

        } catch (Exception e) {
            AliUserLog.e(TAG, "SensorInfoUtil.hasGravitySensor()", e);
        }
        return result;
    }

    /**
     * 是否有陀螺仪
     */
    public static boolean hasGyroscopeSensor() {
        // Same pattern as the gravity check, applied to the gyroscope type.
        boolean result = false;
        checkNull();
        try {
            List<Sensor> list = mSensorManager
                    .getSensorList(Sensor.TYPE_GYROSCOPE);
            if (list != null && list.size() > 0) {
                result = true;
            }
        } catch (Exception e) {
            AliUserLog.e(TAG, "SensorInfoUtil.hasGyroscopeSensor()", e);
        }
        return result;
    }

    /**
     * 是否有亮度感应器
     */
    public static boolean hasLightSensor() {
        boolean result = false;
        checkNull();
        try {
            // The light sensor is checked the same way; a null list is treated like an empty one.
            List<Sensor> list = mSensorManager
                    .getSensorList(Sensor.TYPE_LIGHT);
            if (list != null && list.size() > 0) {
                result = true;
            }
        } catch (Exception e) {
            AliUserLog.e(TAG, "SensorInfoUtil.hasLightSensor()", e);
        }
        return result;
    }

    /**
     * 是否有线加速传感器（非重力加速）
     */
    @SuppressLint("InlinedApi")
    public static boolean hasLinearAccelerationSensor() {
        boolean result = false;
        checkNull();
        try {
            // Linear acceleration is a sensor type separate from gravity, so each gets its own
            // presence check.
            List<Sensor> list = mSensorManager
                    .getSensorList(Sensor.TYPE_LINEAR_ACCELERATION);
            if (list != null && list.size() > 0) {
                result = true;
            }

        } catch (Exception e) {
            AliUserLog.e(TAG, "SensorInfoUtil.hasLinearAccelerationSensor()",
                    e);
        }
        return result;
    }

    /**
     * 是否有有磁场感应器（指南针）
     */
    public static boolean hasMagneticFieldSensor() {
        boolean result = false;
        checkNull();
        try {
            // The magnetic field type is looked up by itself, with no check of other sensors.
            List<Sensor> list = mSensorManager
                    .getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
            if (list != null && list.size() > 0) {
                result = true;
            }
        } catch (Exception e) {
            AliUserLog.e(TAG, "SensorInfoUtil.hasMagneticFieldSensor()", e);
        }
        return result;
    }

    /**
     * 是否有接近传感器
     */
    public static boolean hasProximitySensor() {
        boolean result = false;
        checkNull();
        try {
            // An exception here is logged under this method's name and leaves the answer false.
            List<Sensor> list = mSensorManager
                    .getSensorList(Sensor.TYPE_PROXIMITY);
            if (list != null && list.size() > 0) {
                result = true;
            }
        } catch (Exception e) {
            AliUserLog.e(TAG, "SensorInfoUtil.hasProximitySensor()", e);
        }
        return result;
    }

    /**
     * 是否有温度感应器
     */
    public static boolean hasTemperatureSensor() {
        boolean result = false;
        checkNull();
        try {
            // Only the exact TYPE_TEMPERATURE constant is queried; sensors of any other type do
            // not count.
            List<Sensor> list = mSensorManager
                    .getSensorList(Sensor.TYPE_TEMPERATURE);
            if (list != null && list.size() > 0) {
                result = true;
            }
        } catch (Exception e) {
            AliUserLog.e(TAG, "SensorInfoUtil.hasTemperatureSensor()", e);
        }
        return result;
    }

    /**
     * 是否有压力感应器
     */
    public static boolean hasPressureSensor() {
        boolean result = false;
        checkNull();
        try {
            // The pressure type uses the same check: a non-empty list gives true.
            List<Sensor> list = mSensorManager
                    .getSensorList(Sensor.TYPE_PRESSURE);
            if (list != null && list.size() > 0) {
                result = true;
            }
        } catch (Exception e) {
            AliUserLog.e(TAG, "SensorInfoUtil.hasPressureSensor()", e);
        }
        return result;
    }
    /**
     * While the manager stays null, each query calls init again, so every query repeats the system
     * service lookup.
     */
    private static void checkNull() {
        if (mSensorManager == null) {
            SensorInfoUtil.init();
        }
    }
}
