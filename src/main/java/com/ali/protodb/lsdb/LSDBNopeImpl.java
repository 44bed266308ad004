/*
 * An LSDB on a zero handle in which every operation does nothing. Close, delete and each insert
 * report false. Lookups return false, zero or null, and both key iterators return null. Callers
 * must therefore null-check strings, binaries and iterators.
 */
package com.ali.protodb.lsdb;

public class LSDBNopeImpl extends LSDB {
    /**
     * Package-private, so only code in this package can create an instance.
     */
    LSDBNopeImpl() {
        super(0L);
    }

    @Override
    public boolean close() {
        return false;
    }

    @Override
    public boolean contains(Key key) {
        return false;
    }

    @Override
    public boolean delete(Key key) {
        return false;
    }

    @Override
    public byte[] getBinary(Key key) {
        return null;
    }

    /**
     * Returns false for every key, the same result as a stored false.
     */
    @Override
    public boolean getBool(Key key) {
        return false;
    }

    @Override
    public double getDouble(Key key) {
        return 0.0d;
    }

    @Override
    public float getFloat(Key key) {
        return 0.0f;
    }

    @Override
    public int getInt(Key key) {
        return 0;
    }

    @Override
    public long getLong(Key key) {
        return 0;
    }

    @Override
    public String getString(Key key) {
        return null;
    }

    /**
     * All inserts return false and store nothing, so a later get returns its default.
     */
    @Override
    public boolean insertBinary(Key key, byte[] bArr) {
        return false;
    }

    @Override
    public boolean insertBool(Key key, boolean z) {
        return false;
    }

    @Override
    public boolean insertDouble(Key key, double d) {
        return false;
    }

    @Override
    public boolean insertFloat(Key key, float f) {
        return false;
    }

    @Override
    public boolean insertInt(Key key, int i) {
        return false;
    }

    @Override
    public boolean insertLong(Key key, long j) {
        return false;
    }

    @Override
    public boolean insertString(Key key, String str) {
        return false;
    }

    @Override
    public LSDBIterator<Key> keyIterator() {
        return null;
    }

    @Override
    public LSDBIterator<Key> keyIterator(Key key, Key key2) {
        return null;
    }
}
