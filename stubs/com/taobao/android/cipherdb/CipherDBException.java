/*
 * Stand-in for the maker's encrypted database (com.taobao.android.cipherdb, SQLCipher based),
 * here over the platform's SQLite without encryption.
 */
package com.taobao.android.cipherdb;

public class CipherDBException extends RuntimeException {
    private final int errorCode;

    public CipherDBException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
