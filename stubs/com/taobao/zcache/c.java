/*
 * Stand-in for the ZCache SDK's entry for other modules (com.taobao.zcache.c): the package calls, on the package
 * manager (ZCacheManager); called members only.
 */
package com.taobao.zcache;

import com.taobao.zcachecorewrapper.IZCacheCore;

public class c {
    private static final c INSTANCE = new c();

    public static c a() {
        return INSTANCE;
    }

    /** The package's path, or null when the cache does not hold it. */
    public String a(String packName, String packInfo) {
        return ZCacheManager.getInstance().getPackPath(packName);
    }

    public void a(String packName, String packInfo, int updateType, IZCacheCore.UpdateCallback callback) {
        ZCacheManager.getInstance().updatePack(packName, packInfo, updateType, callback);
    }

    /** Removes the package. */
    public void c(String packName) {
        ZCacheManager.getInstance().removePack(packName);
    }

    /** Takes the main process's config into this process: one process here, so nothing to take. */
    public void c() {
    }
}
