package com.taobao.android.shake.api;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Detects a shake from the accelerometer: config.shakeNeedTimes readings whose force passes
 * config.borderline (in g, beyond gravity) within config.timeThreshold seconds. After a shake the callback is
 * called once; requestDetection() arms the next one.
 */
public class ShakeSensor implements SensorEventListener {

    public interface OnShakeCallback {
        void onShake();
    }

    public static class Config {
        public int shakeNeedTimes = 3;
        public int timeThreshold = 5;
        public float borderline = 0.6f;
        public boolean eliminateGravity = false;
    }

    private static final ShakeSensor sInstance = new ShakeSensor();

    private SensorManager sensorManager;
    private OnShakeCallback callback;
    private Config config = new Config();
    private boolean detecting;
    private int times;
    private long firstTime;
    private final float[] gravity = new float[3];

    public static ShakeSensor shareInstance() {
        return sInstance;
    }

    public synchronized void registerService(Context context, OnShakeCallback callback, Config config) {
        unregisterService();
        this.callback = callback;
        this.config = config != null ? config : new Config();
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
        requestDetection();
    }

    public synchronized void requestDetection() {
        detecting = true;
        times = 0;
    }

    public synchronized void unregisterService() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        callback = null;
        detecting = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        OnShakeCallback shaken = null;
        synchronized (this) {
            if (!detecting || callback == null) {
                return;
            }
            float x = event.values[0], y = event.values[1], z = event.values[2];
            double force;
            if (config.eliminateGravity) {
                // a low-pass filter follows gravity on each axis; the rest is the hand's motion
                for (int i = 0; i < 3; i++) {
                    gravity[i] = 0.8f * gravity[i] + 0.2f * event.values[i];
                }
                x -= gravity[0];
                y -= gravity[1];
                z -= gravity[2];
                force = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
            } else {
                force = Math.abs(Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH - 1);
            }
            if (force < config.borderline) {
                return;
            }
            long now = SystemClock.elapsedRealtime();
            if (times == 0 || now - firstTime > config.timeThreshold * 1000L) {
                times = 0;
                firstTime = now;
            }
            if (++times >= config.shakeNeedTimes) {
                detecting = false;
                shaken = callback;
            }
        }
        if (shaken != null) {
            shaken.onShake();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
