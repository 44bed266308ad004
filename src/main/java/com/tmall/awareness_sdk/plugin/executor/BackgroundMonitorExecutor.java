/*
 * For a "beaconFence" action, starts a low-power Bluetooth LE scan whose results are delivered as
 * a broadcast to SentryBroadcastReceiver. It then sends the action's JSON to that receiver, which
 * adds it to the stored list of beacons to watch. A "geofence" type or any other type does
 * nothing. execute returns true on every call, including for null params or null data.
 */
package com.tmall.awareness_sdk.plugin.executor;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Keep;
import android.util.Log;

import com.tmall.awareness_sdk.rule.AbsExecutor;

import tb.ExecutorParams;

@Keep
public class BackgroundMonitorExecutor extends AbsExecutor {

    private static final String TAG = "BackgroundMonitor";
    private static final String KEY_TYPE = "type";
    private static final String PARAM_LAT = "latitude";
    private static final String PARAM_LON = "longitude";
    private static final String PARAM_RAD = "radius";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_DETECT_BEACON_LIST = "detectBeaconList";
    private static final String CACHE_FILE_NAME = "AwarenessSharePre";

    @Override
    public boolean execute(ExecutorParams params) {

        boolean res = params != null && params.data != null;

        if (res) {
            String type = params.data.optString(KEY_TYPE);

            if ("beaconFence".equals(type)) {
                // The scan starts before the config is sent, and both happen on every beaconFence
                // call; the receiver keeps configs in a set, so an identical JSON string sent
                // twice is stored once.
                startAndroidOBackgroundScan();
                //add beacon
                addToCache(params.data.toString());
            }  else if ("geofence".equals(type)) {
            }
        }

        return true;
    }

    @TargetApi(Build.VERSION_CODES.O)
    void startAndroidOBackgroundScan() {
        // PendingIntent-based startScan exists only from API 26, so older devices return here with
        // no scan and no log.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        // Low-power mode trades detection latency for battery, which suits a scan that keeps
        // running in the background.
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build();

        try {
            BluetoothManager manager = (BluetoothManager) mContext.getApplicationContext().
                    getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager.getAdapter();
            // No scan starts when the device has no adapter or Bluetooth is off, and nothing is
            // logged in that case.
            if (adapter != null && adapter.isEnabled()) {
                // Null filters report every advertisement; results reach the receiver through the
                // PendingIntent, and only a nonzero result code is logged as a failure.
                int result = adapter.getBluetoothLeScanner().startScan(null, settings,
                        getScanCallbackIntent());
                if (result != 0) {
                    Log.e(TAG, "Failed to start background scan on Android O.  Code: " + result);
                }
            }
        } catch (SecurityException e) {
            // A missing Bluetooth permission ends the attempt with a log line instead of
            // propagating to execute.
            Log.e(TAG, "SecurityException making Android O background scanner");
            return;
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void stopAndroidOBackgroundScan() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        try {
            BluetoothManager manager = (BluetoothManager) mContext.getApplicationContext()
                    .getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager.getAdapter();
            if (adapter != null && adapter.isEnabled()) {
                // stopScan is given an equal PendingIntent built the same way, which is how the
                // platform matches it to the scan started earlier.
                adapter.getBluetoothLeScanner().stopScan(getScanCallbackIntent());
            }
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException making Android O background scanner");
            return;
        }
    }

    private PendingIntent getScanCallbackIntent() {
        // The same explicit intent with request code 0 yields the same PendingIntent on every
        // call, and FLAG_UPDATE_CURRENT refreshes its extras.
        Intent intent = new Intent(mContext, SentryBroadcastReceiver.class);
        intent.putExtra("o-scan", true);
        return PendingIntent.getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void addToCache(String config) {
        // The broadcast is limited to this app's package, so only its own receiver for this action
        // gets the config and merges it into the stored detectBeaconList.
        Intent intent = new Intent(SentryBroadcastReceiver.ACTION_AWARENESS_ADD_BEACON);
        String pkg = mContext.getApplicationContext().getPackageName();
        intent.setPackage(pkg);
        intent.putExtra("config", config);
        mContext.sendBroadcast(intent);
    }
}
