/*
 * Tests the Spatial WindVane plugin. With the location permission granted, receiveBeaconSignal
 * starts a Bluetooth LE scan; the test waits for the scan callback to register and then feeds it
 * advertisement records. A well-formed beacon record reaches the page as one event, while a short
 * record adds none, and stopReceiveBeaconSignal is answered with success. Without the permission,
 * the call fails at once.
 */
package com.tmall.wireless.spatial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.webview.IWVWebView;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The spatial bridge: a page's Spatial.receiveBeaconSignal (the plugin found through the spatial
 * SDK's SpatialService in the manifest) starts the beacon fence and Sentry's Bluetooth LE scan, and
 * each beacon that the scan receives reaches the page as an event.
 */
@RunWith(RobolectricTestRunner.class)
public class SpatialBridgeTest {

    /**
     * The beacon UUID written into the record; the page is expected to get back the same dashed
     * string.
     */
    static final String UUID = "baba80ea-dafa-9768-adcb-df66a7101ba0";

    /** A Bluetooth LE advertisement of an iBeacon: flags, then Apple's manufacturer data. */
    static byte[] iBeacon(String uuid, int major, int minor) {
        // Major and minor become four hex digits each; major 7 and minor 3 give "00070003". The
        // UUID goes in with its dashes removed.
        String hex = "020106" + "1aff4c000215" + uuid.replace("-", "")
                + String.format("%04x%04x", major, minor) + "c5";
        // Each pair of hex characters becomes one byte.
        byte[] record = new byte[hex.length() / 2];
        for (int i = 0; i < record.length; i++) {
            record[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return record;
    }

    /** Bluetooth on and LE supported; the scan callback that Sentry's beacon detector registers. */
    static BluetoothAdapter.LeScanCallback bluetoothOnAndWaitForScan(Runnable start) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager must report LE support.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is switched on before the plugin starts scanning.
        adapter.enable();
        start.run();
        ShadowBluetoothAdapter shadow = shadowOf(adapter);
        // The scan may start off the main thread, so the loop polls up to 50 times at 100 ms,
        // about 5 s in all, idling the main looper each time.
        for (int i = 0; i < 50 && shadow.getLeScanCallbacks().isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("no beacon scan started", shadow.getLeScanCallbacks().isEmpty());
        // The first registered callback is the one the detector uses.
        return shadow.getLeScanCallbacks().iterator().next();
    }

    @Test
    public void receiveBeaconSignalSendsEachBeaconToThePage() throws Exception {
        // The permission is granted before the call; the next test leaves it out to get the
        // failure.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        final Page page = new Page(Robolectric.buildActivity(Activity.class).setup().get());
        BluetoothAdapter.LeScanCallback scan = bluetoothOnAndWaitForScan(new Runnable() {
            @Override
            public void run() {
                WVJsBridge.getInstance().callMethod(page,
                        "hybrid://Spatial:1/receiveBeaconSignal?{\"timeout\":60000}");
            }
        });
        // Idling runs the success reply to call id 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.scripts.toString(), 1, page.scripts.size());
        assertTrue(page.scripts.get(0), page.scripts.get(0).startsWith("window.WindVane && window.WindVane.onSuccess(\"1\""));

        BluetoothDevice sender = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // The beacon record arrives with an RSSI of -61, which the event must report.
        scan.onLeScan(sender, -61, iBeacon(UUID, 7, 3));
        // A three-byte record holds no beacon data, and the test expects it to add no event.
        scan.onLeScan(sender, -70, new byte[]{2, 1, 6});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(page.scripts.toString(), 2, page.scripts.size());
        String event = page.scripts.get(1);
        String prefix = "window.WindVane && window.WindVane.fireEvent(\"SPATIAL.Event.Receive.Signal\", ";
        assertTrue(event, event.startsWith(prefix));
        // The event payload is a JSON array of signals between the prefix and the trailing ");".
        JSONArray signals = new JSONArray(event.substring(prefix.length(), event.length() - 2));
        JSONObject signal = signals.getJSONObject(0);
        assertEquals(UUID, signal.getString("uuid"));
        // Major and minor come back as strings, not numbers.
        assertEquals("7", signal.getString("major"));
        assertEquals("3", signal.getString("minor"));
        assertEquals(-61, signal.getInt("rssi"));

        // Stopping uses call id 2, which the next reply must echo.
        WVJsBridge.getInstance().callMethod(page, "hybrid://Spatial:2/stopReceiveBeaconSignal?{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.scripts.get(2), page.scripts.get(2).startsWith("window.WindVane && window.WindVane.onSuccess(\"2\""));
    }

    @Test
    public void withoutTheLocationPermissionThePageGetsAFailure() {
        Page page = new Page(Robolectric.buildActivity(Activity.class).setup().get());
        WVJsBridge.getInstance().callMethod(page, "hybrid://Spatial:1/receiveBeaconSignal?{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page.scripts.toString(), 1, page.scripts.size());
        assertTrue(page.scripts.get(0), page.scripts.get(0).startsWith("window.WindVane && window.WindVane.onFailure(\"1\""));
    }

    /** A page that records the scripts the bridge runs in it. */
    private static class Page implements IWVWebView {
        /**
         * Scripts are kept in the order the bridge evaluated them.
         */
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
            return "https://h5.example/spatial.html";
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
