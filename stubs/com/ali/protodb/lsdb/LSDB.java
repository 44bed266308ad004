/*
 * Stand-in for the ProtoDB native store's key-value store (its native library is not in this app):
 * typed values by key; LSDBNopeImpl is the inert one.
 */
package com.ali.protodb.lsdb;

import com.ali.protodb.NativeBridgedObject;

public abstract class LSDB extends NativeBridgedObject {

    public LSDB(long nativePtr) {
        super(nativePtr);
    }

    public abstract boolean close();

    public abstract boolean contains(Key key);

    public abstract boolean delete(Key key);

    public abstract byte[] getBinary(Key key);

    public abstract boolean getBool(Key key);

    public abstract double getDouble(Key key);

    public abstract float getFloat(Key key);

    public abstract int getInt(Key key);

    public abstract long getLong(Key key);

    public abstract String getString(Key key);

    public abstract boolean insertBinary(Key key, byte[] value);

    public abstract boolean insertBool(Key key, boolean value);

    public abstract boolean insertDouble(Key key, double value);

    public abstract boolean insertFloat(Key key, float value);

    public abstract boolean insertInt(Key key, int value);

    public abstract boolean insertLong(Key key, long value);

    public abstract boolean insertString(Key key, String value);

    public abstract LSDBIterator<Key> keyIterator();

    public abstract LSDBIterator<Key> keyIterator(Key from, Key to);
}
