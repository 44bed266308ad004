package com.alibaba.ariver.commonability.bluetooth.bt.api;

import com.alibaba.ariver.commonability.bluetooth.bt.BluetoothDeviceMirror;

import java.util.Collection;

/** Told of the devices that a discovery found since it last told. */
public interface OnDeviceFoundListener {
    void onDeviceFound(Collection<BluetoothDeviceMirror> devices);
}
