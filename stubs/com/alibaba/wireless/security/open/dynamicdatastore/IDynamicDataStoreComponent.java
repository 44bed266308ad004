/*
 * Stand-in for the security guard SDK's dynamic data store
 * (com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent): a key-value
 * store for small secrets written at run time.
 */
package com.alibaba.wireless.security.open.dynamicdatastore;

public interface IDynamicDataStoreComponent {

    int putString(String key, String value);

    String getString(String key);

    int putLong(String key, long value);

    long getLong(String key);

    void removeString(String key);
}
