/*
 * Shares one system orientation-sensor subscription among any number of listeners and turns raw
 * roll and pitch angles into values between -1 and 1. The sensor is registered when the first
 * listener is added and released when the list empties. Each event is filtered for jitter,
 * measured against the first reading received, slowly re-centred, clamped and scaled, then fanned
 * out to every registered listener.
 */
package com.taobao.aiimage.sdk.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.taobao.aiimage.sdk.common.appcontext.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GyroscopeSensorUtil {
    public interface GyroscopeListener {
        void onSensorChanged(float roll, float pitch);
    }

    //Gyroscope
    private static SensorManager mSensorManager = (SensorManager)AppContext.getApplication().getSystemService(Context.SENSOR_SERVICE);
    /**
     * Synchronized so registration can happen on threads other than the one delivering sensor
     * events. Duplicates are kept, and each remove call takes out one entry.
     */
    private static List<GyroscopeListener> mGyroscopeListenerList = Collections.synchronizedList(new ArrayList<GyroscopeListener>());

    public static void registOrientationListener(GyroscopeListener listener) {
        if (listener != null) {
            if (mGyroscopeListenerList.size() <= 0) {
                mSensorManager.registerListener(mListener,
                        mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                        SensorManager.SENSOR_DELAY_GAME);
            }
            mGyroscopeListenerList.add(listener);
        }
    }

    public static void unregisterGyroscopeListener(GyroscopeListener listener) {
        if (listener != null) {
            mGyroscopeListenerList.remove(listener);
            if (mGyroscopeListenerList.size() <= 0) {
                mSensorManager.unregisterListener(mListener,
                        mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION));
            }
        }
    }

    /**
     * Its fields live as long as the class, so the baseline from the very first event is kept
     * across later unregister and register cycles.
     */
    private static SensorEventListener mListener = new SensorEventListener() {
        private boolean firstFlag = true;
        private float initRoll = 0.0f;
        private float initPitch = 0.0f;
        private float lastRoll = 0.0f;
        private float lastPitch = 0.0f;
        private float adjustedRoll = 0.0f;
        private float adjustedPitch = 0.0f;
        // An offset larger than this is pulled toward zero by kResetRate per event, so the output
        // eases back to centre while the device is held still.
        private float kResetEpsilon = 0.28647888f;
        private float kResetRate = 0.05729578f;

        @Override
        public void onSensorChanged(SensorEvent event) {

                if (firstFlag) {
                    initRoll = event.values[SensorManager.DATA_Z];
                    initPitch = event.values[SensorManager.DATA_Y];
                    lastRoll = event.values[SensorManager.DATA_Z];
                    lastPitch = event.values[SensorManager.DATA_Y];
                    firstFlag = false;
                }

                // only follow large jumps; small changes are treated as jitter
                if (!(Math.abs(event.values[SensorManager.DATA_Z] - lastRoll) < 1.2 && Math.abs(event.values[SensorManager.DATA_Y] - lastPitch) < 1.2)) {
                    lastRoll = event.values[SensorManager.DATA_Z];
                    lastPitch = event.values[SensorManager.DATA_Y];
                }

                // Example: a roll 10 degrees from the baseline with adjustedRoll at 0 gives 10,
                // which scales to 0.5. adjustedRoll then grows by 0.05729578, so the next
                // identical reading gives about 9.943.
                float calculatedRoll = lastRoll - initRoll - adjustedRoll;
                float calculatedPitch = lastPitch - initPitch - adjustedPitch;

                if (Math.abs(calculatedRoll) > kResetEpsilon) {
                    adjustedRoll += calculatedRoll > 0 ? kResetRate : -kResetRate;
                }

                if (Math.abs(calculatedPitch) > kResetEpsilon) {
                    adjustedPitch += calculatedPitch > 0 ? kResetRate : -kResetRate;
                }

                // Clamping to ±20 before dividing by 20 bounds each output to [-1, 1]; a reading
                // of 30 becomes 1.0.
                if (calculatedRoll > 20) {
                    calculatedRoll = 20;
                } else if (calculatedRoll < -20) {
                    calculatedRoll = -20;
                }

                calculatedRoll /= 20;

                if (calculatedPitch > 20) {
                    calculatedPitch = 20;
                } else if (calculatedPitch < -20) {
                    calculatedPitch = -20;
                }

                calculatedPitch /= 20;

                // Iterates over a snapshot so a listener may unregister inside its callback.
                // Values are truncated toward zero to two decimals, e.g. 0.537 gives 0.53 and
                // -0.537 gives -0.53.
                for (GyroscopeListener gyroscopeListener : mGyroscopeListenerList.toArray(new GyroscopeListener[0])) {
                    gyroscopeListener.onSensorChanged(((int)(calculatedRoll * 100)) / 100.0f, ((int)(calculatedPitch * 100)) / 100.0f);
                }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };
}
