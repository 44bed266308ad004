package com.alibaba.ariver.commonability.bluetooth.bt;

import android.bluetooth.BluetoothDevice;

import java.io.Serializable;

/** What a mini app is told of a found classic Bluetooth device: its address (the id), name, type and signal strength. */
public class BluetoothDeviceMirror implements Serializable {
    public String deviceId;
    public String name;
    public int type;
    public int RSSI;

    public static BluetoothDeviceMirror createMirror(BluetoothDevice device) {
        BluetoothDeviceMirror mirror = new BluetoothDeviceMirror();
        mirror.deviceId = device.getAddress();
        try {
            mirror.name = device.getName();
            mirror.type = device.getType();
        } catch (SecurityException e) {
            // without the Bluetooth connect permission only the address is known
            mirror.name = null;
        }
        return mirror;
    }
}
