// Stand-in for the maker's alivfs SDK under its short name (com.taobao.alivfssdk.cache.b): a module's cache (AVFSCache is
// one), whose b() is its file cache.
package com.taobao.alivfssdk.cache;

public abstract class b {
    public abstract g b();
}
