/*
 * Stand-in for the maker's encrypted database (com.taobao.android.cipherdb, SQLCipher based),
 * here over the platform's SQLite without encryption.
 */
package com.taobao.android.cipherdb;

public class CipherDBError {
    public int errorCode;
    public String errorMsg;

    public CipherDBError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
