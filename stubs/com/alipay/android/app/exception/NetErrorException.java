/*
 * Stand-in for the Alipay mini pay SDK's exception (com.alipay.android.app.exception.NetErrorException):
 * a failed exchange with the payment server, with its error codes.
 */
package com.alipay.android.app.exception;

public class NetErrorException extends Exception {
    private int mErrorCode;
    private int mClientErrorCode;

    public NetErrorException(String message) {
        super(message);
    }

    public NetErrorException(Throwable cause) {
        super(cause);
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setClientErrorCode(int clientErrorCode) {
        mClientErrorCode = clientErrorCode;
    }

    public int getClientErrorCode() {
        return mClientErrorCode;
    }
}
