/*
 * Stand-in for the ZCache SDK's package manager (com.taobao.zcache.ZCacheManager): the host's cache of offline
 * packages, each a folder by its package name. The SDK fetches packages from its server; here the packages are the
 * folders under the directory that the system property "zcache.dir" names. With no such folder a package is not
 * found: an update fails and its path is null, as the SDK answers for a package that its server does not hold.
 */
package com.taobao.zcache;

import com.taobao.zcachecorewrapper.IZCacheCore;
import com.taobao.zcachecorewrapper.model.Error;

import java.io.File;

public class ZCacheManager {
    private static final ZCacheManager INSTANCE = new ZCacheManager();

    public static ZCacheManager getInstance() {
        return INSTANCE;
    }

    private static File packageDir(String packName) {
        String root = System.getProperty("zcache.dir");
        if (root == null || packName == null || packName.length() == 0) {
            return null;
        }
        return new File(root, packName);
    }

    /** The package's folder when the cache holds it, else null. */
    public String getPackPath(String packName) {
        File dir = packageDir(packName);
        return dir != null && dir.isDirectory() ? dir.getAbsolutePath() : null;
    }

    /** Brings the package up to date; the callback hears code 0 when the package is there, else a failure. */
    public void updatePack(String packName, String packInfo, int updateType, IZCacheCore.UpdateCallback callback) {
        Error error = getPackPath(packName) != null ? new Error(0, "") : new Error(-1, "package not found: " + packName);
        if (callback != null) {
            callback.finish(packName, error);
        }
    }

    /** Drops the package from the cache. */
    public void removePack(String packName) {
        File dir = packageDir(packName);
        if (dir != null) {
            delete(dir);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
