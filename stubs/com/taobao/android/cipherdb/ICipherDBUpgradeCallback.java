/*
 * Stand-in for the maker's encrypted database (com.taobao.android.cipherdb, SQLCipher based),
 * here over the platform's SQLite without encryption.
 */
package com.taobao.android.cipherdb;

public interface ICipherDBUpgradeCallback {
    /** Returns false to refuse moving the database from oldVersion to newVersion. */
    boolean onUpgrade(int oldVersion, int newVersion);
}
