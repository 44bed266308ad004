/*
 * Security-related remote error; its constructors forward unchanged to TRemoteError, and only the
 * NetworkResponse variant makes a reply available through getNetworkResponse.
 */
package com.alibaba.taffy.net.exception;

import com.alibaba.taffy.net.response.NetworkResponse;

/**
 * 安全错误
 */
public class SecurityError extends TRemoteError {

    public SecurityError() {
        super();
    }

    /**
     * Retains the reply.
     */
    public SecurityError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public SecurityError(Throwable throwable) {
        super(throwable);
    }

    public SecurityError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SecurityError(String detailMessage) {
        super(detailMessage);
    }

}
