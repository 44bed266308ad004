/*
 * Stand-in for the Alipay mini pay SDK's exception (com.alipay.android.app.exception.GzipException):
 * packed data that does not unpack or check.
 */
package com.alipay.android.app.exception;

public class GzipException extends Exception {
    public GzipException(String message) {
        super(message);
    }

    public GzipException(Throwable cause) {
        super(cause);
    }
}
