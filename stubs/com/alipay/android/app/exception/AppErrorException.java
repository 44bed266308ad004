/*
 * Stand-in for the Alipay mini pay SDK's exception (com.alipay.android.app.exception.AppErrorException):
 * an error inside the cashier, with the class where it happened.
 */
package com.alipay.android.app.exception;

public class AppErrorException extends Exception {
    private final Class<?> mSource;

    public AppErrorException(Class<?> source) {
        super(source == null ? "app error" : "app error in " + source.getName());
        mSource = source;
    }

    public AppErrorException(Class<?> source, String message, Throwable cause) {
        super(message, cause);
        mSource = source;
    }

    public Class<?> getSource() {
        return mSource;
    }
}
