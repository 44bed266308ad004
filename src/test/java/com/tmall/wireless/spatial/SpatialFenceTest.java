/*
 * Drives one near-field fence from start to finish under Robolectric. It builds an engine whose
 * config adapter returns every default, a fence client, a fence holding a single scene keyed to a
 * beacon of major 7 and minor 3, and an observer that turns each callback into a string on a
 * blocking queue. The fence is added inside the runnable given to SpatialBridgeTest's helper,
 * which hands back the LE scan callback so the test can inject advertisements itself. Polling the
 * queue with a five second timeout lets the test wait for each event and check their order.
 */
package com.tmall.wireless.spatial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.garroto.sentry.device.BeaconDeviceDesc;
import com.tmall.wireless.spatial.adapter.IConfigAdapter;
import com.tmall.wireless.spatial.adapter.IUTAdapter;
import com.tmall.wireless.spatial.fence.SpatialFence;
import com.tmall.wireless.spatial.fence.SpatialFenceClient;
import com.tmall.wireless.spatial.fence.SpatialFenceObserver;
import com.tmall.wireless.spatial.fence.nearfield.NearFieldFence;
import com.tmall.wireless.spatial.fence.nearfield.NearFieldFenceManager;
import com.tmall.wireless.spatial.fence.nearfield.NearFieldScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The near-field fence that the spatial bridge rests on: Sentry's beacon scan finds the fence's own
 * beacon (by uuid, major and minor), the fence's scene is detected and the fence entered; another
 * beacon of the same uuid is not its scene.
 */
@RunWith(RobolectricTestRunner.class)
public class SpatialFenceTest {

    @Test
    public void theFenceIsEnteredByItsOwnBeaconOnly() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        // The config adapter answers every key with its default, so the engine runs on built-in
        // settings. The last two arguments are passed as null.
        SpatialEngine engine = SpatialEngine.createEngine(new IConfigAdapter() {
            @Override
            public String getConfig(String key, String defaultValue) {
                return defaultValue;
            }
        }, new IUTAdapter() {
        }, null, null);
        final SpatialFenceClient client = engine.createFenceClient("test", null);
        HashSet<NearFieldScene> scenes = new HashSet<>();
        // The scene's device is a beacon description with major "7" and minor "3" under the shared
        // test UUID. The two advertisements below differ only in major, so they test the match on
        // that field.
        scenes.add(new NearFieldScene("counter", NearFieldFenceManager.wrapDevice(
                new BeaconDeviceDesc("7", SpatialBridgeTest.UUID).setMinor("3"))));
        final NearFieldFence fence = client.createNearFieldFence("shop", scenes, 1);
        // Each observer callback appends one string here. Polling it is how the test waits for
        // events and checks that they arrive in order.
        final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
        final SpatialFenceObserver observer = new SpatialFenceObserver() {
            @Override
            protected void onFenceEnter(LinkedList<SpatialFence> fences) {
                events.add("enter " + fences.getFirst().name);
            }

            @Override
            protected void onFenceLeave(SpatialFence fence) {
                events.add("leave " + fence.name);
            }

            @Override
            protected void onNearFieldSceneDetected(SpatialFence fence, NearFieldScene scene) {
                // The RSSI is part of the string, so the assertion below also checks that the kept
                // reading is the matching advertisement's -61, not the other beacon's -80.
                events.add("scene " + scene.name + " " + NearFieldScene.getRssi(scene));
            }

            @Override
            protected void onNearFieldSceneLost(SpatialFence fence, NearFieldScene scene) {
                events.add("lost " + scene.name);
            }
        };
        // The fence is added inside the runnable given to the helper. The helper returns the LE
        // scan callback, and the test then calls that callback by hand to inject advertisements.
        BluetoothAdapter.LeScanCallback scan = SpatialBridgeTest.bluetoothOnAndWaitForScan(new Runnable() {
            @Override
            public void run() {
                assertTrue(client.addFence(app, fence, observer, -1L));
            }
        });
        // Right after the fence is added, before any advertisement, the fence is OUTSIDE.
        assertEquals(SpatialFence.State.OUTSIDE, fence.getState());

        // Both advertisements use one fixed sender address, so only the beacon payload tells them
        // apart.
        BluetoothDevice sender = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // Major 8 differs from the scene's 7 under the same UUID and minor, so this advertisement
        // must produce no event. If it did, the first poll below would return its string instead.
        scan.onLeScan(sender, -80, SpatialBridgeTest.iBeacon(SpatialBridgeTest.UUID, 8, 3));
        scan.onLeScan(sender, -61, SpatialBridgeTest.iBeacon(SpatialBridgeTest.UUID, 7, 3));
        // Detection is reported before entry; if the order were reversed, this poll would get
        // "enter shop" and fail.
        assertEquals("scene counter -61", events.poll(5, TimeUnit.SECONDS));
        assertEquals("enter shop", events.poll(5, TimeUnit.SECONDS));
        assertEquals(SpatialFence.State.INSIDE, fence.getState());

        // Removing the fence leaves it STOPPED rather than OUTSIDE.
        client.removeFence(fence);
        assertEquals(SpatialFence.State.STOPPED, fence.getState());
    }
}
