package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.taobao.android.guidescene.tracker.util.DebugUtil;
import com.taobao.android.shake.api.ShakeSensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * Part shop: the scene tracker's debug switch screen, and the shake sensor that the home page's
 * shake and the cart register.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopPartTest {

    @Test
    public void trackerDebugScreenTurnsOnLocalTrackingAndCloses() throws Exception {
        Activity debug = Start.launch(Start.intent(new Intent().setClassName("com.taobao.htao.android",
                "com.taobao.android.guidescene.tracker.TrackerDebugActivity")));
        assertTrue(debug.isFinishing());
        assertTrue(DebugUtil.getDebugFlag(RuntimeEnvironment.getApplication()));
        assertEquals("Scene Tracker 本地开关已打开", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shakeIsReportedOnceAfterEnoughStrongMovesUntilDetectionIsRequestedAgain() {
        final int[] shakes = {0};
        ShakeSensor.Config config = new ShakeSensor.Config();
        config.shakeNeedTimes = 2;
        ShakeSensor sensor = ShakeSensor.shareInstance();
        sensor.registerService(RuntimeEnvironment.getApplication(), new ShakeSensor.OnShakeCallback() {
            @Override
            public void onShake() {
                shakes[0]++;
            }
        }, config);
        float g = SensorManager.GRAVITY_EARTH;
        sensor.onSensorChanged(event(0, 0, g));          // at rest: no move
        sensor.onSensorChanged(event(2 * g, 0, g));      // strong move 1
        assertEquals(0, shakes[0]);
        sensor.onSensorChanged(event(-2 * g, 0, g));     // strong move 2: a shake
        sensor.onSensorChanged(event(2 * g, 0, g));
        sensor.onSensorChanged(event(-2 * g, 0, g));
        assertEquals(1, shakes[0]);
        sensor.requestDetection();
        sensor.onSensorChanged(event(2 * g, 0, g));
        sensor.onSensorChanged(event(-2 * g, 0, g));
        assertEquals(2, shakes[0]);
        sensor.unregisterService();
    }

    private static SensorEvent event(float x, float y, float z) {
        return SensorEventBuilder.newBuilder().setValues(new float[]{x, y, z})
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).build();
    }
}
