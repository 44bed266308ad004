package com.taobao.htao.android.common.imageloader.util;

import android.content.Context;
import android.util.Log;

/**
 * Loads the image loader's native libraries by name; a library the app does not ship fails to load
 * and is reported as not installed.
 */
public class SoInstallMgrSdk {
    private static final String TAG = "SoInstallMgrSdk";
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    /**
     * @param libName library name without "lib" and ".so"
     * @param version the library's version, logged when it fails
     * @return whether the library is loaded
     */
    public static boolean initSo(String libName, int version) {
        try {
            System.loadLibrary(libName);
            return true;
        } catch (Throwable e) {
            Log.w(TAG, "load so " + libName + " v" + version + " failed: " + e);
            return false;
        }
    }
}
