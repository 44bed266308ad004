/*
 * Wraps the platform BluetoothAdapter LE scan API: the constructor looks up the adapter once,
 * startScan and stopScan drive it through one cached callback, and every scan result is passed
 * straight to the LeScanListener given at construction.
 */
package com.garroto.sentry.beacon;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import com.garroto.sentry.Sentry;
import com.garroto.sentry.log.Logger2;

public class BeaconScanner2 {

    private Context context;
    private LeScanListener listener;
    private BluetoothAdapter.LeScanCallback scanCallback;
    private BluetoothAdapter adapter;

    public BeaconScanner2(Context context, LeScanListener listener) {
        this.context = context;
        this.listener = listener;
        initAdapter();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private BluetoothAdapter initAdapter() {
        try {
            if (null == adapter) {
                // Any failure here, including a null system service or a missing class, is caught
                // below and leaves adapter null, which turns startScan and stopScan into no-ops.
                BluetoothManager manager = (BluetoothManager) context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);

                adapter = manager.getAdapter();
                if (null == adapter) {
                    Logger2.warn("DistanceCalculator", "Failed to construct a BluetoothAdapter");
                } else if (!adapter.isEnabled()) {
                    Logger2.warn("DistanceCalculator", "BluetoothAdapter is Disabled");
                }
            }
        } catch (Throwable e) {
            Logger2.error("LeSingleScanner", "Cannot consruct bluetooth adapter, Security Exception: " + e.getMessage());
            // In debug mode this throws out of the constructor.
            Sentry.illegalState("LeSingleScanner", "BluetoothManager ClassNotfound by XiaoMi or SecurityException by Samsung");
        }

        return adapter;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private BluetoothAdapter.LeScanCallback getScanCallback() {
        // The same callback instance must be passed to stopLeScan as to startLeScan for the
        // platform to stop that scan, so it is created once and reused.
        if (null == scanCallback) {
            scanCallback = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                    listener.onLeScan(device, rssi, scanRecord);
                }
            };
        }

        return scanCallback;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void startScan() {
        if (null != adapter) {
            try {
                // If Bluetooth is off the call does nothing and reports nothing.
                if (adapter.isEnabled()) {
                    adapter.startLeScan(getScanCallback());
                }
            } catch (Exception e) {
                Sentry.illegalState("Beacon", "beacon start error:" + e.getMessage());
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void stopScan() {
        if (null != adapter) {
            try {
                if (adapter.isEnabled()) {
                    adapter.stopLeScan(getScanCallback());
                }
            } catch (Exception e) {
                // Exceptions from the adapter are routed to illegalState, which throws only in
                // debug mode.
                Sentry.illegalState("Beacon", "beacon stop error:" + e.getMessage());
            }
        }
    }

}
