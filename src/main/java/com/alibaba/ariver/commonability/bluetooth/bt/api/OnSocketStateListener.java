package com.alibaba.ariver.commonability.bluetooth.bt.api;

import com.alibaba.ariver.commonability.bluetooth.bt.Response;

/** Told when a socket opens or closes. */
public interface OnSocketStateListener {
    void onSocketStateChanged(String socketId, boolean openState, Response.Message message);
}
