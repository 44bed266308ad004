package com.alibaba.ariver.commonability.bluetooth.bt.api;

import com.alibaba.ariver.commonability.bluetooth.bt.Response;

/** Told of the bytes that a socket's device sent, and of the end of a message sent to it. */
public interface OnMessageListener {
    void onMessage(String socketId, byte[] buffer);

    void onSendMessage(String socketId, boolean success, Response response);
}
