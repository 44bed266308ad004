/*
 * Stand-in for the maker's alivfs SDK (com.taobao.alivfssdk.cache.AVFSCache): the cache of one
 * module, a folder on local storage.
 */
package com.taobao.alivfssdk.cache;

import java.io.File;

public class AVFSCache {

    private final String moduleName;
    private final File dir;

    AVFSCache(String moduleName, File dir) {
        this.moduleName = moduleName;
        this.dir = dir;
    }

    public String getModuleName() {
        return moduleName;
    }

    public File getDir() {
        return dir;
    }
}
