/*
 * Streams device orientation to a web page while detection is on. startDetect registers one
 * listener for the accelerometer and magnetometer, and the listener keeps the latest reading from
 * each sensor. Accelerometer events, throttled to one per report interval, turn both readings into
 * a rotation matrix and orientation angles, which are sent as an OnDetect event through the
 * callback of the start call. stopDetect, also called on pause, removes the listener and drops the
 * callback.
 */
package com.tmall.wireless.awareness_api.awareness2.windwane;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import org.json.JSONObject;

public class TMDeviceRotatePlugin extends WVApiPlugin {

    public static final String PLUGIN_NAME = "TMDeviceRotatePlugin";
    private static final String ACTION_START = "startDetect";
    private static final String ACTIOIN_STOP = "stopDetect";

    private static final String EVENT_DETECT = PLUGIN_NAME + ".OnDetect";

    private SensorManager mSensorManager;
    private Sensor mMagneticSensor;
    private Sensor mAccelerSensor;

    private volatile boolean mStarting = false;
    private WVCallBackContext mCallback;

    /**
     * Starts negative so that the first accelerometer event always passes the interval check.
     */
    private long mLastTime = -1000;

    /**
     * Minimum gap in milliseconds between reports; static, so a value set by one start call stays
     * in effect for later instances.
     */
    private static int REPORT_INTERVAL = 300;

    /**
     * Latest sensor readings plus output buffers that calculateOrientation reuses on each report.
     */
    private float[] mAccelerometerValues = new float[3];
    private float[] mMagneticFieldValues = new float[3];
    float[] mRotateM = new float[9];
    private float[] mValues = new float[3];

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (TextUtils.isEmpty(action)) {
            callback.error(WVResult.RET_PARAM_ERR);
            return false;
        }

        if (ACTION_START.equals(action)) {
            if (!TextUtils.isEmpty(params)) {
                try {
                    JSONObject obj = new JSONObject(params);
                    // A missing key keeps the current interval, and bad JSON is ignored, so
                    // detection still starts.
                    REPORT_INTERVAL = obj.optInt("reportInterval", REPORT_INTERVAL);
                } catch (Exception e) {
                    //ignore
                }
            }
            // Success is reported before the sensors are registered; readings then arrive as
            // OnDetect events.
            callback.success();
            startDetect(callback);
        } else if (ACTIOIN_STOP.equals((action))) {
            stopDetect();
            callback.success();
        } else {
            callback.error(WVResult.RET_NO_METHOD);
            return false;
        }

        return true;
    }

    private void startDetect(WVCallBackContext callback) {
        mCallback = callback;

        // The manager and both sensors are looked up once and reused by later start calls.
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
            mMagneticSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            mAccelerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }

        // Guards against registering the listener twice; a repeated start call only replaces the
        // callback.
        if (!mStarting) {
            mSensorManager.registerListener(mSensorListener, mAccelerSensor, SensorManager.SENSOR_DELAY_NORMAL);
            mSensorManager.registerListener(mSensorListener, mMagneticSensor, SensorManager.SENSOR_DELAY_NORMAL);

            mStarting = true;
        }
    }

    private void stopDetect() {
        // Does nothing unless detection is running; clearing the callback stops any further event
        // from reaching the page.
        if (mStarting) {
            mCallback = null;
            mStarting = false;
            mSensorManager.unregisterListener(mSensorListener);
        }
    }

    protected SensorEventListener mSensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {

            // Magnetometer readings are only stored; reports are driven by accelerometer events
            // alone.
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                mMagneticFieldValues = event.values;
            }

            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                mAccelerometerValues = event.values;
                long now = System.currentTimeMillis();
                // With the default of 300, accelerometer events at 0, 200 and 350 ms after a
                // report give reports at 0 and 350 only.
                if (now - mLastTime > REPORT_INTERVAL ) {
                    mLastTime = now;
                    calculateOrientation();
                }
            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };

    private void calculateOrientation() {

        // Combines gravity and the magnetic field into a rotation matrix, then into azimuth, pitch
        // and roll in radians.
        SensorManager.getRotationMatrix(mRotateM, null, mAccelerometerValues, mMagneticFieldValues);
        SensorManager.getOrientation(mRotateM, mValues);

        JSONObject json = new JSONObject();

        try {
            // Azimuth lies between -180 and 180 degrees, so adding 270 gives 90 to 450 and one
            // subtraction folds it into 0 to 360; for example, an azimuth of 100 gives 370, then
            // 10.
            double magneticHeading = 270 + Math.toDegrees(mValues[0]);
            while (magneticHeading >= 360) {
                magneticHeading -= 360;
            }
            json.put("magneticHeading", magneticHeading);//values[0]为地磁方向，需转换为0-360
            json.put("Azimuth", Math.toDegrees(mValues[0]));
            json.put("Pitch", Math.toDegrees(mValues[1]));//上下倾角，pitch=0 说明平面水平
            json.put("Roll", Math.toDegrees(mValues[2])); //左右倾角

            if (mCallback != null) {
                mCallback.fireEvent(EVENT_DETECT, json.toString());
            }

        } catch (Exception e) {
            // When building the JSON fails, the page still gets an event, with an empty object.
            if (mCallback != null) {
                mCallback.fireEvent(EVENT_DETECT, "{}");
            }
        }
    }

    @Override
    public void onPause() {
        // Stops sensor updates when the page pauses; onResume does not restart them, so the page
        // must call startDetect again.
        stopDetect();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
