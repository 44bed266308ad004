/*
 * Stand-in for the GCanvas engine's JNI loader (com.taobao.gcanvas.GCanvasJNI). The engine's native
 * library is not in the build: loading it fails and is logged, and the views' native calls then
 * fail as on a device without the library.
 */
package com.taobao.gcanvas;

import android.util.Log;

public class GCanvasJNI {
    private static boolean sLoaded;

    public static synchronized void load() {
        if (sLoaded) {
            return;
        }
        try {
            System.loadLibrary("gcanvas");
            sLoaded = true;
        } catch (Throwable e) {
            Log.w("GCanvasJNI", "gcanvas native library not loaded", e);
        }
    }

    /**
     * Hands the system fonts to the native text renderer; without the library there is none.
     */
    public static void setFontFamilies() {
        load();
    }
}
