package com.alibaba.ariver.commonability.bluetooth.bt.api;

import com.alibaba.ariver.commonability.bluetooth.bt.Response;

/** Told of a socket's failure. */
public interface OnErrorListener {
    void onError(String socketId, Response.Message err);
}
