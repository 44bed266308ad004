/*
 * Unchecked exception for SDK misuse; its three constructors pass the message, the cause or both
 * straight to RuntimeException.
 */
package com.alibaba.wxlib.exception;

/**
 * SDK使用方式错误时抛出
 */
public class WXRuntimeException extends RuntimeException {

    public WXRuntimeException(String message) {
        super(message);
    }

    public WXRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    public WXRuntimeException(Throwable cause) {
        super(cause);
    }
}
