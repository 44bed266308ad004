/*
 * Signals a failure in network communication. Each constructor hands its arguments unchanged to
 * the matching TRemoteError constructor, so the error can carry a NetworkResponse, a cause, a
 * message, or a message with a cause.
 */
package com.alibaba.taffy.net.exception;

import com.alibaba.taffy.net.response.NetworkResponse;

/**
 * 网络通信异常
 */
@SuppressWarnings("serial")
public class NetworkError extends TRemoteError {

    public NetworkError() {
        super();
    }

    public NetworkError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public NetworkError(Throwable throwable) {
        super(throwable);
    }

    public NetworkError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NetworkError(String detailMessage) {
        super(detailMessage);
    }
}
