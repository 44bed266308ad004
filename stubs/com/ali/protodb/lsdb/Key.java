/*
 * Stand-in for the ProtoDB native store's key (its native library is not in this app): a key by its
 * text.
 */
package com.ali.protodb.lsdb;

public class Key {
    private final String mKey;

    public Key(String key) {
        mKey = key;
    }

    @Override
    public String toString() {
        return mKey;
    }
}
