/*
 * Stand-in for the browser engine's build facts (org.chromium.base.BuildInfo): the Android
 * release that the device runs.
 */
package org.chromium.base;

import android.os.Build;

public class BuildInfo {

    public static boolean isAtLeastP() {
        return Build.VERSION.SDK_INT >= 28;
    }

    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= 29;
    }
}
