/*
 * Stand-in for the maker's alivfs SDK (com.taobao.alivfssdk.cache.IAVFSCache): a key-object store
 * of one module's cache.
 */
package com.taobao.alivfssdk.cache;

public interface IAVFSCache {
    boolean setObjectForKey(String key, Object object);

    boolean removeObjectForKey(String key);

    Object objectForKey(String key);
}
