/*
 * Stand-in for the old security guard SDK's dynamic data store
 * (com.taobao.wireless.security.sdk.dynamicdatastore): small secrets kept by key; putString gives 0 on failure.
 */
package com.taobao.wireless.security.sdk.dynamicdatastore;

public interface IDynamicDataStoreComponent {
    int putString(String key, String value);

    String getString(String key);

    void removeString(String key);
}
