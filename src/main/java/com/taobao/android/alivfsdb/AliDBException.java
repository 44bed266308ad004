/*
 * Checked exception that carries an error code, fixed at construction, alongside its message.
 */
package com.taobao.android.alivfsdb;

public class AliDBException extends Exception {
    private final int errorCode;

    public AliDBException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
