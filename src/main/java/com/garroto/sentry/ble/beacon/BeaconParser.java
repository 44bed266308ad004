package com.garroto.sentry.ble.beacon;

import android.bluetooth.BluetoothDevice;

import com.tmall.awareness_sdk.plugin.executor.altbeacon.Beacon;

/**
 * Reads beacons from Bluetooth LE advertisements by a layout (the awareness SDK's parser), keeping
 * the signal strength.
 */
public final class BeaconParser extends com.tmall.awareness_sdk.plugin.executor.altbeacon.BeaconParser {

    @Override
    public BeaconParser setBeaconLayout(String layout) {
        super.setBeaconLayout(layout);
        return this;
    }

    /**
     * The beacon in the advertisement, or null when it does not match the layout.
     */
    public Beacon2 parse(byte[] scanRecord, int rssi, BluetoothDevice device) {
        Beacon beacon = fromScanData(scanRecord, rssi, device);
        return beacon == null ? null : new Beacon2(beacon, rssi);
    }
}
