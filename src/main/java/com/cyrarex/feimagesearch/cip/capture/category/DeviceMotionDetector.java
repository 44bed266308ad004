/*
 * Samples the accelerometer while monitoring runs and tells every registered listener, for each
 * accepted reading after the first, whether the phone moved or stood still. startMonitoring clears
 * the baseline and registers this object with the sensor service. onSensorChanged drops readings
 * that arrive sooner than the interval after the last accepted one, and compares each accepted
 * reading with the previous one. stopMonitoring unregisters this object, so no further readings
 * arrive until monitoring starts again.
 */
package com.cyrarex.feimagesearch.cip.capture.category;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells its listeners whether the phone moves or stands still, from the accelerometer: one
 * reading per interval, a move when the acceleration changed by more than the threshold (m/s²,
 * summed over the three axes) since the last reading.
 */
public class DeviceMotionDetector implements SensorEventListener {

    private final SensorManager mSensorManager;
    private final long mIntervalMs;
    private final float mThreshold;
    private final List<DeviceMotionListener> mListeners = new ArrayList<>();

    /**
     * Starts at 0, so the first event always passes the interval check.
     */
    private long mLastTime;
    private float[] mLastValues;

    public DeviceMotionDetector(Context context, long intervalMs, float threshold) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mIntervalMs = intervalMs;
        mThreshold = threshold;
    }

    public void addMotionListener(DeviceMotionListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void startMonitoring() {
        // Without a baseline, the first reading after a restart only becomes the new baseline and
        // notifies no one.
        mLastValues = null;
        // With no sensor service or no accelerometer, nothing is registered and listeners never
        // hear anything.
        Sensor sensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stopMonitoring() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long now = System.currentTimeMillis();
        // Wall-clock throttle: with an interval of 500 ms, an event 300 ms after the last accepted
        // one is ignored.
        if (now - mLastTime < mIntervalMs) {
            return;
        }
        mLastTime = now;
        // The copy keeps the stored baseline separate from the event object's array.
        float[] values = event.values.clone();
        if (mLastValues != null) {
            // Example: from (0.1, 9.8, 0.2) to (0.5, 9.5, 0.2), the change is 0.4 + 0.3 + 0 = 0.7,
            // which is a move when the threshold is 0.5.
            float change = Math.abs(values[0] - mLastValues[0]) + Math.abs(values[1] - mLastValues[1])
                    + Math.abs(values[2] - mLastValues[2]);
            // The copy lets a listener add listeners during dispatch without disturbing this loop.
            for (DeviceMotionListener listener : new ArrayList<>(mListeners)) {
                if (change > mThreshold) {
                    listener.onDeviceMove();
                } else {
                    listener.onDeviceStand();
                }
            }
        }
        // The baseline moves with every accepted reading, so a slow drift that stays under the
        // threshold for each step never counts as a move.
        mLastValues = values;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
