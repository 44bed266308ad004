package com.uc.media.util;

import dalvik.system.DexClassLoader;

/**
 * Loads a plug-in's jar: a class loader over it (optimized into the cache folder, its native
 * libraries from libDir) under this component's loader, or null where the jar can't be loaded.
 */
public final class DexLoader {

    private DexLoader() {
    }

    public static ClassLoader loadDex(String dexPath, String cacheDir, String libDir) {
        try {
            return new DexClassLoader(dexPath, cacheDir, libDir, DexLoader.class.getClassLoader());
        } catch (Throwable t) {
            MediaLog.error("ucmedia.DexLoader", "load " + dexPath + " failed", t);
            return null;
        }
    }
}
