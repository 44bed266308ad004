package com.alibaba.ariver.commonability.bluetooth.bt.api;

/** Told when a socket's device connects or disconnects. */
public interface OnDeviceConnectionListener {
    void onConnectionChanged(String socketId, boolean connected);
}
