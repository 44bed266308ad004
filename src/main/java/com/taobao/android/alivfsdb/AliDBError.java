package com.taobao.android.alivfsdb;

/**
 * Error of a database call: a negative code of AliDB or the code of the database, and its message.
 */
public class AliDBError {
    public int errorCode;
    public String errorMsg;

    public AliDBError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        return "AliDBError{" + errorCode + ", " + errorMsg + "}";
    }
}
