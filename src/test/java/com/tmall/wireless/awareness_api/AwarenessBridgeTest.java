package com.tmall.wireless.awareness_api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The awareness SDK's bridges, found through its AwarenessService in the manifest: the device
 * rotation plugin sends the page the orientation its sensors give; the Awareness plugin holds a
 * page's rule until the engine answers, and without an engine the page gets the register error.
 */
@RunWith(RobolectricTestRunner.class)
public class AwarenessBridgeTest {

    /**
     * The prefix of each orientation event script. The JSON payload sits between this prefix and
     * the trailing two characters, ");".
     */
    private static final String DETECT = "window.WindVane && window.WindVane.fireEvent(\"TMDeviceRotatePlugin.OnDetect\", ";

    /**
     * Builds a sensor event of the given sensor type and values, stamped with the current time.
     */
    private static SensorEvent event(int type, float... values) {
        return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type)).setValues(values)
                .setTimestamp(System.nanoTime()).build();
    }

    @Test
    public void rotationPluginSendsTheOrientationOfTheSensors() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        // Both an accelerometer and a magnetometer are registered, because the orientation is
        // computed from the two readings together.
        shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        Page page = new Page(activity);

        // The call id 1 comes back in the success reply, as in onSuccess("1".
        WVJsBridge.getInstance().callMethod(page, "hybrid://TMDeviceRotatePlugin:1/startDetect?{\"reportInterval\":0}");
        // Idling runs the posted success reply and the sensor registration.
        shadowOf(Looper.getMainLooper()).idle();
        // lying flat, its top towards magnetic north
        shadow.sendSensorEventToListeners(event(Sensor.TYPE_MAGNETIC_FIELD, 0f, 22f, -40f));
        // Gravity along +z only means the device lies flat. With the field above, the test expects
        // azimuth, pitch and roll near 0 and a magnetic heading near 270.
        shadow.sendSensorEventToListeners(event(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f));
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly two scripts are expected: the success reply to startDetect, then one detect
        // event.
        assertEquals(page.scripts.toString(), 2, page.scripts.size());
        assertTrue(page.scripts.get(0), page.scripts.get(0).startsWith("window.WindVane && window.WindVane.onSuccess(\"1\""));
        String detect = page.scripts.get(1);
        assertTrue(detect, detect.startsWith(DETECT));
        // Cutting off the prefix and the trailing ");" leaves the orientation JSON.
        JSONObject orientation = new JSONObject(detect.substring(DETECT.length(), detect.length() - 2));
        assertEquals(0, orientation.getDouble("Azimuth"), 0.5);
        assertEquals(270, orientation.getDouble("magneticHeading"), 0.5);
        assertEquals(0, orientation.getDouble("Pitch"), 0.5);
        assertEquals(0, orientation.getDouble("Roll"), 0.5);

        // stopDetect reaches the same cached plugin, and its reply becomes the third script. The
        // accelerometer event sent afterwards must add nothing, so the count stays at 3.
        WVJsBridge.getInstance().callMethod(page, "hybrid://TMDeviceRotatePlugin:2/stopDetect?{}");
        shadowOf(Looper.getMainLooper()).idle();
        shadow.sendSensorEventToListeners(event(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.scripts.toString(), 3, page.scripts.size());
    }

    @Test
    public void aRuleWaitsForTheEngineAndWithoutOneThePageGetsTheRegisterError() {
        Page page = new Page(Robolectric.buildActivity(Activity.class).setup().get());
        // The rule is held while the engine is awaited, so no script exists before the looper
        // runs.
        WVJsBridge.getInstance().callMethod(page, "hybrid://Awareness:1/registerRule?{\"type\":1,\"params\":{\"style\":2}}");
        assertEquals(page.scripts.toString(), 0, page.scripts.size());

        // Idling lets the pending attempt run. With no engine, one REGISTER event is expected,
        // with success "-1" and the rule's type.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.scripts.toString(), 1, page.scripts.size());
        assertEquals("window.WindVane && window.WindVane.fireEvent(\"AWARENESS.Event.REGISTER\", "
                + "{\"success\":\"-1\",\"type\":\"1\"});", page.scripts.get(0));
    }

    /** A page that keeps the plugins it calls and records the scripts the bridge runs in it. */
    private static class Page implements IWVWebView {
        /**
         * Scripts are kept in the order the bridge evaluated them.
         */
        final List<String> scripts = new ArrayList<>();
        /**
         * Caches each plugin by name, so later calls such as stopDetect reach the instance that
         * began the work.
         */
        private final Map<String, Object> plugins = new HashMap<>();
        private final Context context;

        Page(Context context) {
            this.context = context;
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public View getView() {
            return null;
        }

        @Override
        public void loadUrl(String url) {
        }

        @Override
        public String getUrl() {
            return "https://h5.example/awareness.html";
        }

        @Override
        public void evaluateJavascript(String script) {
            scripts.add(script);
        }

        @Override
        public void fireEvent(String event, String data) {
        }

        @Override
        public boolean back() {
            return false;
        }

        @Override
        public Object getJsObject(String name) {
            if (!plugins.containsKey(name)) {
                // The plugin is created once per name, with this page as its web view.
                plugins.put(name, WVPluginManager.createPlugin(name, context, this));
            }
            return plugins.get(name);
        }
    }
}
