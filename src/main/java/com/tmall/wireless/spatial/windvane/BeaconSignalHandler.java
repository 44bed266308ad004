/*
 * Handles the receiveBeaconSignal and stopReceiveBeaconSignal bridge actions by starting and
 * stopping beacon detection for a web page. handle checks location permission and Bluetooth and
 * reads an optional timeout. It then calls startFence, which creates the fence client, registers
 * the detector observer and creates the timer thread, and schedules stopFence after the timeout.
 * Each detected beacon is wrapped in a JSON array and pushed to the page as an event through the
 * latest callback. stopFence runs from the timer, the stop action or release; it destroys the
 * fence client and quits the timer thread, so the next start builds them afresh.
 */
package com.tmall.wireless.spatial.windvane;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.ActivityCompat;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.tmall.wireless.spatial.SpatialEngine;
import com.tmall.wireless.spatial.adapter.IConfigAdapter;
import com.tmall.wireless.spatial.adapter.IUTAdapter;
import com.tmall.wireless.spatial.fence.SpatialFence;
import com.tmall.wireless.spatial.fence.SpatialFenceClient;
import com.tmall.wireless.spatial.fence.SpatialFenceObserver;
import com.tmall.wireless.spatial.fence.nearfield.NearFieldFence;
import com.tmall.wireless.spatial.fence.nearfield.NearFieldScene;
import com.garroto.sentry.PureDetectorObserver;
import com.garroto.sentry.Sentry;
import com.garroto.sentry.device.BeaconDeviceDesc;

import java.util.HashSet;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeaconSignalHandler implements SpatialCommandHandler {


    /**
     * Shared by every instance. Each init call replaces it, and startFence uses it, so init must
     * run before the first start.
     */
    private static SpatialEngine engine = null;
    private static final IConfigAdapter configAdapter = new IConfigAdapter() {
        // Fixed configuration values; other keys fall back to the default
        @Override
        public String getConfig(String key, String defaultValue) {
            // Starts from the caller's default, so keys not listed pass through unchanged; key
            // must be non-null because equals is called on it.
            String result = defaultValue;
            if (key.equals("NFSonicEnabled")) {
                result = "true";
            } else if (key.equals("NFBeaconEnabled")) {
                result = "true";
            } else if (key.equals("NFHotspotEnabled")) {
                result = "true";
            } else if (key.equals("NFArbitrateThreshold")) {
                result = "70";
            } else if (key.equals("NFPowerSaveEnabled")) {
                result = "false";
            } else if (key.equals("PrintLogEnabled")) {
                result = "true";
            }
            return result;
        }
    };

    /**
     * Compiles with an empty body, so IUTAdapter declares no abstract methods; it is handed to the
     * engine in init.
     */
    private static final IUTAdapter utAdapter = new IUTAdapter() {
    };

    /**
     * Params key for the timeout in milliseconds; when it is absent, handle uses ten minutes.
     */
    private String timeoutKey = "timeout";
    /**
     * Event name the page listens for; each detection fires it with a JSON array payload.
     */
    private String eventName = "SPATIAL.Event.Receive.Signal";
    private SpatialFenceClient fenceClient;
    private Context appContext;
    private int timeoutMillis;
    private HandlerThread timerThread;
    private Handler timerHandler;
    /**
     * Replaced on every handle call, so detection events go to the page that sent the latest
     * action.
     */
    private WVCallBackContext callback;


    /**
     * Drops events silently until some action has been handled.
     */
    private void fireEvent(String eventName, String data) {
        if (callback != null) {

            callback.fireEvent(eventName, data);
        }
    }

    /**
     * Returns at once while a fence client exists, so a repeated start neither re-registers the
     * observer nor rebuilds the timer, and handle then only reschedules the timeout. Every path
     * here returns true.
     */
    private boolean startFence() {
        if (fenceClient != null) {
            return true;
        }
        fenceClient = engine.createFenceClient("spatial_hybird", null);
        // A single iBeacon scene with a fixed UUID, major "1" and minor "1".
        NearFieldScene scene = fenceClient.createIBeaconScene("spatialHybirdAPI",
                "baba80ea-dafa-9768-adcb-df66a7101ba0",
                "1",
                "1");
        HashSet<NearFieldScene> nearFieldScenes = new HashSet<>();
        nearFieldScenes.add(scene);
        NearFieldFence fence = fenceClient.createNearFieldFence("spatial_hybird_default_fence", nearFieldScenes, 1100);
        // These observer callbacks are empty; beacon data reaches the page only through the Sentry
        // detector observer below.
        fenceClient.addFence(appContext, fence, new SpatialFenceObserver() {

            @Override
            protected void onFenceEnter(LinkedList<SpatialFence> fences) {

            }

            @Override
            protected void onFenceLeave(SpatialFence fence) {

            }

            @Override
            protected void onNearFieldSceneDetected(SpatialFence fence, NearFieldScene scene) {

            }

            @Override
            protected void onNearFieldSceneLost(SpatialFence fence, NearFieldScene scene) {

            }
        }, -1L);

        // Sentry is initialised before the detector observer is set.
        Sentry.initExplicitly(appContext);

        PureDetectorObserver<BeaconDeviceDesc> detectorObserver = new PureDetectorObserver<BeaconDeviceDesc>() {
            protected void onBeaconDetected(BeaconDeviceDesc desc) {
                // Any failure while handling a detection is swallowed, so this callback never
                // throws.
                try {
                    String uuidStr = desc.getUuid();
                    String majorStr = desc.getMajor();
                    String minorStr = desc.getMinor();
                    int rssi = desc.getRssi();

                    // 封装数据，通过事件的方式传递
                    JSONArray data = new JSONArray();
                    // One object per detection, so every event carries a one-element array, e.g.
                    // [{"uuid":"…","major":"1","minor":"1","rssi":-60}].
                    JSONObject info = new JSONObject();
                    try {
                        info.put("uuid", uuidStr);
                        info.put("major", majorStr);
                        info.put("minor", minorStr);
                        info.put("rssi", rssi);
                        data.put(info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If a put throws, info is never added and the page receives [].
                    fireEvent(eventName, data.toString());

                    String str = "signal is : " + data.toString();

                } catch (Throwable e) {

                }
            }

            @Override
            protected void onDeviceFound(BeaconDeviceDesc deviceDesc) {
                // Every found device is routed through onBeaconDetected.
                onBeaconDetected(deviceDesc);
            }
        };

        Sentry.setPureDetectorObserver(detectorObserver);

        // 定时器处理
        if (timerHandler == null) {
            // Built only when absent; stopFence nulls timerHandler, so a restart after a stop
            // makes a fresh thread, since a quit looper cannot be reused.
            timerThread = new HandlerThread("spatial_plugin_timer");
            timerThread.start();
            timerHandler = new Handler(timerThread.getLooper());
        }
        return true;
    }

    /**
     * Locks the same object as handle, so the timeout runnable on the timer thread cannot
     * interleave with a start; a second call does nothing because each step checks for null.
     */
    private synchronized void stopFence() {
        if (fenceClient != null) {
            fenceClient.destroy();
            fenceClient = null;
        }

        if (timerHandler != null) {
            // Cancels the pending timeout so it does not fire after an explicit stop.
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler = null;
        }

        try {
            if (timerThread != null) {
                // quitSafely exists from API 18 and lets messages already due finish; older
                // versions use quit, which drops pending messages.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    timerThread.quitSafely();
                } else {
                    timerThread.quit();
                }
                timerThread = null;
            }
        } catch (Throwable t) {
            // ignored
        }

    }

    private boolean isBluetoothEnabled() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // False when the device has no Bluetooth adapter at all.
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    private boolean hasLocationPermission() {
        // Runtime permissions start at API 23, so older versions count as granted; it reads
        // appContext, so init must run first.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ActivityCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    public void release() {
        // Called by the plugin on both pause and destroy.
        stopFence();
    }

    public void init(Context context) {
        // Keeps the application context, so the handler holds no activity, and writes a new engine
        // into the static field shared by all instances.
        appContext = context.getApplicationContext();
        engine = SpatialEngine.createEngine(configAdapter, utAdapter, null, null);
    }


    @Override
    public synchronized boolean handle(String action, String params, WVCallBackContext callback) {
        // Stored before the action check, so any routed action updates the event target.
        this.callback = callback;
        if ("receiveBeaconSignal".equals(action)) {
            JSONObject json = null;
            try {
                // Malformed params leave json null, so the default timeout applies.
                json = new JSONObject(params);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // 检查定位、蓝牙等权限
            if (!hasLocationPermission()) {
                // Failure paths call error and return false without calling success.
                callback.error();
                return false;
            }
            if (!isBluetoothEnabled()) {
                callback.error();
                return false;
            }

            // 获取时间
            if (json != null) {
                // Defaults to 600000 ms (ten minutes); a present but non-numeric value also gets
                // the default through optInt, and zero or a negative value makes the stop run
                // almost at once.
                timeoutMillis = json.optInt(timeoutKey, 10 * 60 * 1000);
            } else {
                timeoutMillis = 10 * 60 * 1000;
            }

            // 启动围栏 开启定时器
            if (!startFence()) {
                callback.error();
                return false;
            }

            // Clears any earlier timeout, so repeated starts move the stop rather than stacking
            // several; e.g. a timeout of 60000 started again 30 s later stops at 90 s after the
            // first start.
            timerHandler.removeCallbacksAndMessages(null);
            timerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the timer thread and waits for the same lock as handle.
                    stopFence();
                }
            }, timeoutMillis);
        }
        else if ("stopReceiveBeaconSignal".equals(action)) {
            // Reported as success even when nothing was running.
            stopFence();
        }
        callback.success();
        return true;
    }
}
