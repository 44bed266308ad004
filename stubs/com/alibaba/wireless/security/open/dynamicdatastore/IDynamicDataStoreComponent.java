/*
 * Stand-in for the security guard SDK's dynamic data store
 * (com.alibaba.wireless.security.open.dynamicdatastore.IDynamicDataStoreComponent): a key-value
 * store for small secrets written at run time. Like the other components, it fails with a
 * SecException when the security image is missing.
 */
package com.alibaba.wireless.security.open.dynamicdatastore;

import com.alibaba.wireless.security.open.SecException;

public interface IDynamicDataStoreComponent {

    int putString(String key, String value) throws SecException;

    String getString(String key) throws SecException;

    int putLong(String key, long value) throws SecException;

    long getLong(String key) throws SecException;

    void removeString(String key) throws SecException;
}
