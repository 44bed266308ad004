/*
 * Stand-in for the browser engine's thread helper (org.chromium.base.ThreadUtils): the engine's UI
 * thread is the application's main thread.
 */
package org.chromium.base;

import android.os.Looper;

public class ThreadUtils {

    public static void assertOnUiThread() {
        if (!runningOnUiThread()) {
            throw new IllegalStateException("Must be called on the UI thread.");
        }
    }

    public static Looper getUiThreadLooper() {
        return Looper.getMainLooper();
    }

    public static boolean runningOnUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
