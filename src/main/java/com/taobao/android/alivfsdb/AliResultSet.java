/*
 * Wraps a CipherResultSet and keeps an optional close listener. The TYPE_ constants number the
 * column types one through five, from integer to null.
 */
package com.taobao.android.alivfsdb;

import com.taobao.android.cipherdb.CipherResultSet;

public class AliResultSet {

    public static final int TYPE_INTEGER = 1;
    public static final int TYPE_FLOAT = 2;
    public static final int TYPE_TEXT = 3;
    public static final int TYPE_BLOB = 4;
    public static final int TYPE_NULL = 5;


    /**
     * Set only through setOnCloseListener; it stays null until then.
     */
    private IResultSetCloseListener closeListener;

    CipherResultSet cipherResultSet = null;


    public AliResultSet(CipherResultSet cipherResultSet) {
        this.cipherResultSet = cipherResultSet;
    }


     public void setOnCloseListener(IResultSetCloseListener listener) {
        this.closeListener = listener;
    }



}
