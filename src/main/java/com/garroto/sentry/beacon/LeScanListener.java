package com.garroto.sentry.beacon;

import android.bluetooth.BluetoothDevice;

/**
 * Takes each Bluetooth LE advertisement that a scan receives.
 */
public interface LeScanListener {

    void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord);
}
