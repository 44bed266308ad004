/*
 * Keeps a set of rules that react to the device accelerometer, grouped by the integer "style" in
 * each rule's params, with one SensorHandler per style built through SensorFactory. Each sensor
 * event is passed to every handler, and a handler that fires reports back through onSensorTrigger,
 * which forwards to onTrigger. init must run before any rule is added, because it obtains the
 * SensorManager used to register and unregister the listener.
 */
package com.tmall.wireless.awareness_api.awareness.trigger.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.v4.util.ArrayMap;

import com.tmall.awareness_sdk.rule.AbsTrigger;

import tb.TriggerInfo;

public class GravitySensorTrigger extends AbsTrigger implements SensorEventListener, SensorTriggerListener {
    private static final String TAG = "GravitySensorTrigger";

    private static final String KEY_STYLE = "style";

    private SensorManager mSensorManager;
    private Sensor mGravitySensor;

    /**
     * 按 style 保存创建的 SensorHandler，避免每次新来的规则都要新建SensorHandler
     */
    private ArrayMap<Integer, SensorHandler> mSensorMap;

    @Override
    public void init() {
        mSensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer type is looked up once here and reused for every later registration.
        mGravitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorMap = new ArrayMap<>();
    }

    private void enableGravitySensor() {
        mSensorManager.registerListener(this, mGravitySensor, SensorManager.SENSOR_DELAY_UI);
    }

    private void disableGravitySensor() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void release() {
        disableGravitySensor();
        super.release();
    }

    /*==================================   rule 被添加、移除相关逻辑                                 ==========================================================*/
    @Override
    public void onTriggerInfoAdded(TriggerInfo triggerInfo) {
        addFeature2Sensor(triggerInfo);
        // The listener is registered only if at least one handler exists after this add, so a
        // style that SensorFactory cannot build leaves the map and listener state unchanged.
        judgeEnableSensor();
    }


    private void judgeEnableSensor() {
        if (mSensorMap == null || mSensorMap.isEmpty()) {
            disableGravitySensor();
        } else {
            enableGravitySensor();
        }
    }

    private synchronized boolean addFeature2Sensor(TriggerInfo triggerInfo) {
        // When params are null the style is -1, which is passed to getSensor and SensorFactory
        // like any other style.
        SensorHandler sensor = getSensor(getStyleFromInfo(triggerInfo));
        if (sensor == null) {
            return false;
        }
        sensor.addTriggerInfo(triggerInfo);
        return true;
    }

    private int getStyleFromInfo(TriggerInfo triggerInfo) {
        if (triggerInfo.params != null) {
            return triggerInfo.params.optInt(KEY_STYLE);
        }
        return -1;
    }

    private SensorHandler getSensor(int style) {
        if (mSensorMap == null) {
            mSensorMap = new ArrayMap<>();
        }
        SensorHandler sensor = null;
        // Handlers are cached per style, so rules sharing a style share one handler; the callback
        // listener is attached only when a handler is first created.
        if (mSensorMap.containsKey(style)) {
            sensor = mSensorMap.get(style);
        } else {
            sensor = SensorFactory.create(mContext, style);
            if (sensor != null) {
                sensor.setListener(this);
                mSensorMap.put(style, sensor);
            }
        }
        return sensor;
    }

    @Override
    public void onTriggerInfoRemoved(TriggerInfo triggerInfo) {
        if (mSensorMap == null || mSensorMap.isEmpty()) {
            return;
        }
        // The removal is sent to every handler by id, since the info's style is not looked up
        // again; emptied handlers stay in the map and the listener stays registered.
        for (int i = 0; i < mSensorMap.size(); i++) {
            mSensorMap.valueAt(i).removeTriggerInfo(triggerInfo.id);
        }
    }

    @Override
    public void onAllTriggerRemoved() {
        if (mSensorMap != null) {
            // The map is cleared before release, which unregisters the listener and then calls the
            // base release.
            mSensorMap.clear();
        }
        release();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (mSensorMap == null || mSensorMap.isEmpty()) {
            return;
        }
        for (int i = 0; i < mSensorMap.size(); i++) {
            // Each event goes to every cached handler in map order.
            mSensorMap.valueAt(i).handleSensorEvent(event);
        }
    }

    @Override
    public void onSensorTrigger(TriggerInfo triggerInfo) {
        onTrigger(triggerInfo);
    }
}
