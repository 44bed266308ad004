/*
 * Stand-in for the maker's alivfs SDK (com.taobao.alivfssdk.cache.AVFSCacheConfig): the settings
 * of a module's cache (its size limit in bytes).
 */
package com.taobao.alivfssdk.cache;

public class AVFSCacheConfig {
    public long limitSize;
}
