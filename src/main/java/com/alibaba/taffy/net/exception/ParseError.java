/*
 * Signals that a response could not be parsed. It extends TRemoteError directly, not NetworkError,
 * so NetworkError handlers do not catch it; its constructors only forward their arguments.
 */
package com.alibaba.taffy.net.exception;

import com.alibaba.taffy.net.response.NetworkResponse;

/**
 * 响应解析异常
 */
@SuppressWarnings("serial")
public class ParseError extends TRemoteError {

    public ParseError() {
        super();
    }

    public ParseError(NetworkResponse networkResponse) {
        super(networkResponse);
    }

    public ParseError(Throwable throwable) {
        super(throwable);
    }

    public ParseError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public ParseError(String detailMessage) {
        super(detailMessage);
    }
}
