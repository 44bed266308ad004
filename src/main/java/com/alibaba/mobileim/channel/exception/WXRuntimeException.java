/*
 * Gives the channel layer its own exception type. Each of the three constructors passes its
 * message and/or cause straight to the wxlib superclass.
 */
package com.alibaba.mobileim.channel.exception;

/**
 * 通道层使用方式错误时抛出
 */
public class WXRuntimeException extends com.alibaba.wxlib.exception.WXRuntimeException {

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
