/*
 * Stand-in for the ProtoDB native store's time series (its native library is not in this app): the
 * records that a series appends and reads by key; SeriesNopeImp is the inert one.
 */
package com.ali.protodb;

import com.ali.protodb.lsdb.Key;

public abstract class Series extends NativeBridgedObject {

    public Series(long nativePtr) {
        super(nativePtr);
    }

    public abstract void appendRecord(Key key, String format, Object... values);

    public abstract Record getRecord(Key key);

    /** One record of a series. */
    public static class Record {
    }
}
