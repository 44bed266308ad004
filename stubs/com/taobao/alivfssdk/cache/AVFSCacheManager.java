/*
 * Stand-in for the maker's alivfs SDK (com.taobao.alivfssdk.cache.AVFSCacheManager): one cache
 * folder per module under <files dir>/AVFSCache of the application (or the folder that the
 * system property "avfs.root.dir" names).
 */
package com.taobao.alivfssdk.cache;

import android.app.Application;

import com.taobao.alivfssdk.fresco.common.file.FileTree;
import com.taobao.tao.Globals;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AVFSCacheManager {

    public static final String ROOT_DIR_PROPERTY = "avfs.root.dir";

    private static final AVFSCacheManager INSTANCE = new AVFSCacheManager();

    private final Map<String, AVFSCache> caches = new HashMap<String, AVFSCache>();

    public static AVFSCacheManager getInstance() {
        return INSTANCE;
    }

    /** The cache of the module, its folder made on first use; null with no module name. */
    public synchronized AVFSCache cacheForModule(String moduleName) {
        if (moduleName == null || moduleName.length() == 0) {
            return null;
        }
        AVFSCache cache = caches.get(moduleName);
        if (cache == null) {
            File dir = new File(rootDir(), moduleName);
            dir.mkdirs();
            cache = new AVFSCache(moduleName, dir);
            caches.put(moduleName, cache);
        }
        return cache;
    }

    /** Forgets the module's cache and deletes its folder with all it holds. */
    public synchronized void removeCacheForModule(String moduleName) {
        if (moduleName == null || moduleName.length() == 0) {
            return;
        }
        caches.remove(moduleName);
        File dir = new File(rootDir(), moduleName);
        if (dir.exists()) {
            FileTree.deleteRecursively(dir);
        }
    }

    private static File rootDir() {
        String root = System.getProperty(ROOT_DIR_PROPERTY);
        if (root != null) {
            return new File(root);
        }
        Application app = Globals.getApplication();
        return new File(app.getFilesDir(), "AVFSCache");
    }
}
