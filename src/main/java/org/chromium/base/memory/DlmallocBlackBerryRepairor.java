/*
 * Turns on mremap for dlmalloc through a native call, except on devices whose brand contains
 * "blackberry". Any Throwable is passed to a.b, so Repair always returns normally.
 */
package org.chromium.base.memory;

import android.os.Build;

import com.uc.core.rename.devtools.build.android.desugar.runtime.a;

import org.chromium.base.Log;

public class DlmallocBlackBerryRepairor {
    public static void Repair() {
        try {
            if (!IsBlackBerryDevice()) {
                nativeSetEnabledMremap(true);
                Log.rInfo("dlmalloc", "mremap() is original disabled and change to enabled");
            }
        } catch (Throwable e) {
            a.b(e);
        }
    }

    private static boolean IsBlackBerryDevice() throws Exception {
        // Case-sensitive substring match, so a brand spelled "BlackBerry" does not match.
        return Build.BRAND.contains("blackberry");
    }

    private static native void nativeSetEnabledMremap(boolean enabled);
}
