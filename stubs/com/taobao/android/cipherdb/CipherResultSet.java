/*
 * Stand-in for the maker's encrypted database (com.taobao.android.cipherdb, SQLCipher based),
 * here over the platform's SQLite without encryption.
 */
package com.taobao.android.cipherdb;

import android.database.Cursor;

/** Rows of a query. */
public class CipherResultSet {
    final Cursor cursor;

    CipherResultSet(Cursor cursor) {
        this.cursor = cursor;
    }
}
