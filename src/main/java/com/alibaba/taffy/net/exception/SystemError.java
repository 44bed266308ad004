/*
 * Signals a system error reported by the server side. Like ParseError it extends TRemoteError
 * directly, and every constructor passes its arguments unchanged to the matching superclass
 * constructor.
 */
package com.alibaba.taffy.net.exception;

import com.alibaba.taffy.net.response.NetworkResponse;

/**
 * 服务端系统异常
 */
@SuppressWarnings("serial")
public class SystemError extends TRemoteError {

    public SystemError() {
        super();
    }

    public SystemError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public SystemError(Throwable throwable) {
        super(throwable);
    }

    public SystemError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SystemError(String detailMessage) {
        super(detailMessage);
    }
}
