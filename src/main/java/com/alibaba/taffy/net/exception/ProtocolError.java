/*
 * Error for protocol-level failures; each constructor simply passes its arguments to TRemoteError,
 * so behaviour and getNetworkResponse come entirely from the parent class.
 */
package com.alibaba.taffy.net.exception;

import com.alibaba.taffy.net.response.NetworkResponse;

/**
 * 协议异常
 */
@SuppressWarnings("serial")
public class ProtocolError extends TRemoteError {

    public ProtocolError() {
        super();
    }

    /**
     * Only this form keeps the server reply.
     */
    public ProtocolError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public ProtocolError(Throwable throwable) {
        super(throwable);
    }

    public ProtocolError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ProtocolError(String detailMessage) {
        super(detailMessage);
    }
}
