/*
 * Signals that no connection could be made. As a NetworkError subtype it is also caught by
 * handlers for NetworkError or TRemoteError, and every constructor forwards its arguments
 * unchanged to the matching superclass constructor.
 */
package com.alibaba.taffy.net.exception;

import com.alibaba.taffy.net.response.NetworkResponse;

/**
 * 无法建立连接
 */
@SuppressWarnings("serial")
public class NoConnectionError extends NetworkError {

    public NoConnectionError() {
        super();
    }

    public NoConnectionError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public NoConnectionError(Throwable throwable) {
        super(throwable);
    }

    public NoConnectionError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NoConnectionError(String detailMessage) {
        super(detailMessage);
    }
}
