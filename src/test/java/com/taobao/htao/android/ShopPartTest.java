/*
 * Exercises several small shop-side pieces inside one Robolectric application: a debug activity
 * that sets the scene tracker's flag and finishes during launch, the ShakeSensor fed with
 * synthetic accelerometer events, the IdstWVPlugin bridge recording and answering through a fake
 * web view, the DAI launch receiver setting up JarvisEngine, and the count and badge widgets.
 * Gateway calls read canned answers from the directory in the mtop.response.dir system property,
 * and uploads are written under mtop.upload.dir. The one test that sets these properties clears
 * them in a finally block.
 */
package com.taobao.htao.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.jarviswe.JarvisEngine;
import com.taobao.android.guidescene.tracker.util.DebugUtil;
import com.taobao.android.shake.api.ShakeSensor;
import com.taobao.android.shop.features.homepage.menu.ImageViewWithTip;
import com.taobao.android.shop.features.homepage.view.widgets.ShopFormatTextView;
import com.taobao.android.shake.plugins.IdstWVPlugin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Part shop: the scene tracker's debug switch screen, the sound recognition bridge, Jarvis's start
 * on the DAI launch broadcast, and the shake
 * sensor that the home page's shake and the cart register.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopPartTest {

    /**
     * Gives the sound test a fresh upload directory, which JUnit deletes after each test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void trackerDebugScreenTurnsOnLocalTrackingAndCloses() throws Exception {
        // The debug activity is named by string rather than by class literal, and it is expected
        // to do all its work and finish before launch returns.
        Activity debug = Start.launch(Start.intent(new Intent().setClassName("com.taobao.htao.android",
                "com.taobao.android.guidescene.tracker.TrackerDebugActivity")));
        assertTrue(debug.isFinishing());
        // The flag is read back through DebugUtil against the application, not against the
        // finished activity.
        assertTrue(DebugUtil.getDebugFlag(RuntimeEnvironment.getApplication()));
        assertEquals("Scene Tracker 本地开关已打开", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shakeIsReportedOnceAfterEnoughStrongMovesUntilDetectionIsRequestedAgain() {
        // A one-element array lets the anonymous callback count shakes, because a captured local
        // must be effectively final.
        final int[] shakes = {0};
        ShakeSensor.Config config = new ShakeSensor.Config();
        // Two strong moves make one shake: the count stays 0 after the first and becomes 1 after
        // the second.
        config.shakeNeedTimes = 2;
        ShakeSensor sensor = ShakeSensor.shareInstance();
        sensor.registerService(RuntimeEnvironment.getApplication(), new ShakeSensor.OnShakeCallback() {
            @Override
            public void onShake() {
                shakes[0]++;
            }
        }, config);
        float g = SensorManager.GRAVITY_EARTH;
        // Values are per axis in m/s²; g on z alone models a device lying still.
        sensor.onSensorChanged(event(0, 0, g));          // at rest: no move
        sensor.onSensorChanged(event(2 * g, 0, g));      // strong move 1
        assertEquals(0, shakes[0]);
        sensor.onSensorChanged(event(-2 * g, 0, g));     // strong move 2: a shake
        // Two more strong moves after a reported shake add nothing, so the count is still 1 until
        // detection is requested again.
        sensor.onSensorChanged(event(2 * g, 0, g));
        sensor.onSensorChanged(event(-2 * g, 0, g));
        assertEquals(1, shakes[0]);
        // Re-arms detection, so the next pair of strong moves counts as a second shake.
        sensor.requestDetection();
        sensor.onSensorChanged(event(2 * g, 0, g));
        sensor.onSensorChanged(event(-2 * g, 0, g));
        assertEquals(2, shakes[0]);
        // The sensor comes from a static accessor, so the callback is removed before the test
        // ends.
        sensor.unregisterService();
    }

    @Test
    public void soundBridgeRecordsUploadsAndAnswersTheRecognisedProgramme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Recording needs RECORD_AUDIO, which Robolectric reports as denied until it is granted.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        System.setProperty("mtop.upload.dir", temp.newFolder("cdn").getPath());
        System.setProperty("mtop.response.dir", new File("src/test/resources/shake").getAbsolutePath());
        try {
            Page page = new Page(app);
            // found through the bridge service that the manifest declares
            WVApiPlugin plugin = WVPluginManager.createPlugin("IdstWVPlugin", app, page);
            assertTrue(plugin instanceof IdstWVPlugin);
            // outTime and groupId go in as the bridge's JSON parameters; the callback context ties
            // the answer to this page under the id string 1.
            plugin.execute("startACRListening", "{\"outTime\":200,\"groupId\":\"g1\"}", new WVCallBackContext(page, "1"));
            // The answer arrives asynchronously. The loop sleeps and drains the main looper up to
            // 100 times, 100 × 50 ms or about 5 s, stopping as soon as a script arrives.
            for (int i = 0; i < 100 && page.scripts.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, page.scripts.size());
            // The answer reaches the page as one evaluated script containing tv-42 from the canned
            // response; the script itself is the failure message if the check fails.
            assertTrue(page.scripts.get(0), page.scripts.get(0).contains("tv-42"));
            // Exactly one file is expected in the tmallscanlogo folder under the upload directory.
            assertEquals(1, new File(System.getProperty("mtop.upload.dir"), "tmallscanlogo").list().length);
        } finally {
            // Cleared in finally, so a failed run doesn't leave these directories set for later
            // tests.
            System.clearProperty("mtop.upload.dir");
            System.clearProperty("mtop.response.dir");
        }
    }

    @Test
    public void daiLaunchBroadcastStartsJarvisWithTheAppVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // An explicit component reaches the receiver by class name. Draining the main looper
        // afterwards makes onReceive run before the checks.
        app.sendBroadcast(new Intent().setClassName(app, "com.taobao.android.jarviswe.receiver.DAILaunchedReceiver"));
        shadowOf(Looper.getMainLooper()).idle();
        // The engine is expected to take its version from the package manager's versionName for
        // this package and to keep the application as its context.
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                JarvisEngine.getInstance().getAppVersion());
        assertEquals(app, JarvisEngine.getInstance().getContext());
    }

    @Test
    public void shopCountsShowInTenThousandsAndMenuBadgesCapAt99() {
        Application app = RuntimeEnvironment.getApplication();
        ShopFormatTextView count = new ShopFormatTextView(app);
        // 12345 divided by ten thousand is 1.2345, which is kept to one decimal and shown as 1.2万.
        count.setText(12345L);
        assertEquals("1.2万", count.getText().toString());
        count.setText(10000L);
        // Exactly 10000 gives 1万, with no trailing .0.
        assertEquals("1万", count.getText().toString());
        count.setText(-5L);
        // A negative count is shown as 0.
        assertEquals("0", count.getText().toString());

        ImageViewWithTip more = new ImageViewWithTip(app);
        TextView badge = more.findViewById(R.id.shop_actionbar_more_msg_count);
        // 150 is above 99, so the text is capped to 99+ and the badge is shown; a count of 0 then
        // hides the badge with GONE.
        more.setTipCount(150);
        assertEquals("99+", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        more.setTipCount(0);
        assertEquals(View.GONE, badge.getVisibility());
    }

    /**
     * Builds an accelerometer event whose values are in x, y, z order.
     */
    private static SensorEvent event(float x, float y, float z) {
        return SensorEventBuilder.newBuilder().setValues(new float[]{x, y, z})
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).build();
    }

    /**
     * A minimal web view for the bridge. It reports the given context and a fixed url, and keeps
     * every script passed to evaluateJavascript so the test can read the bridge's answer; its
     * other calls do nothing.
     */
    private static class Page implements IWVWebView {
        final List<String> scripts = new ArrayList<>();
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
            return "https://local.example/";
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
    }
}
