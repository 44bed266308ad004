/*
 * Stand-in for the Alipay mini pay SDK's exception (com.alipay.android.app.exception.FailOperatingException):
 * an answer of the server that the cashier cannot use.
 */
package com.alipay.android.app.exception;

public class FailOperatingException extends Exception {
    public FailOperatingException(String message) {
        super(message);
    }
}
