/*
 * Combines the connection, device-found, message, error and socket-state listener interfaces into
 * one abstract callback with empty bodies. A user subclasses it and overrides only the events it
 * needs.
 */
package com.alibaba.ariver.commonability.bluetooth.bt.api;

import com.alibaba.ariver.commonability.bluetooth.bt.BluetoothDeviceMirror;
import com.alibaba.ariver.commonability.bluetooth.bt.Response;

import java.util.Collection;

import tb.ComponentRegistry;

/**
 * 离线蓝牙回调
 */
public abstract class BluetoothSocketCallback implements
        OnDeviceConnectionListener, OnDeviceFoundListener,
        OnMessageListener, OnErrorListener, OnSocketStateListener {

    static {
        // Registers six numeric ids when the class loads.
        ComponentRegistry.register(-542953656);
        ComponentRegistry.register(1975594997);
        ComponentRegistry.register(738667422);
        ComponentRegistry.register(362154979);
        ComponentRegistry.register(-52625057);
        ComponentRegistry.register(476671045);
    }

    /**
     * Every override below is a no-op, so any event without an override is silently ignored.
     */
    @Override
    public void onSocketStateChanged(String socketId, boolean openState, Response.Message message) {

    }

    @Override
    public void onError(String socketId, Response.Message err) {

    }

    @Override
    public void onConnectionChanged(String socketId, boolean connected) {

    }

    @Override
    public void onDeviceFound(Collection<BluetoothDeviceMirror> deviceList) {

    }

    @Override
    public void onMessage(String socketId, byte[] buffer) {

    }

    /**
     * Reports whether a send succeeded, along with the Response built for it.
     */
    @Override
    public void onSendMessage(String socketId, boolean success, Response response) {

    }

}
