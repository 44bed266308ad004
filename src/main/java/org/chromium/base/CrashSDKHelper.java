/*
 * Forwards crash-report header entries and the app's foreground state to a CrashApi singleton that
 * is found only by reflection, so nothing here links to it directly. Both public methods call
 * ensureReflection first; it probes once per process and then keeps whatever it found. Most
 * failures are swallowed. Only addHeaderInfo logs when the reflected objects are missing.
 */
package org.chromium.base;

import com.uc.core.rename.devtools.build.android.desugar.runtime.a;

import java.lang.reflect.Method;

public final class CrashSDKHelper {
    private static String TAG = "CrashSDKHelper";
    private static Method sAddHeaderInfoMethod;
    private static Object sCrashApi;

    private static boolean sHasReflected = false;
    private static Method sSetForeground;

    /**
     * Resolves getInstance, addHeaderInfo and setForeground. setForeground is looked up in its own
     * try block, so it can still be found after getInstance or addHeaderInfo fails, provided
     * Class.forName succeeded.
     */
    private static void ensureReflection() {
        if (sHasReflected) return;

        Class<?> crashApiClz = null;
        try {
            crashApiClz = Class.forName("com.uc.crashsdk.export.CrashApi");

            Method ml = crashApiClz.getDeclaredMethod("getInstance");
            ml.setAccessible(true);
            sCrashApi = ml.invoke(null);

            sAddHeaderInfoMethod = crashApiClz.getDeclaredMethod("addHeaderInfo", new Class<?>[]{String.class, String.class});
            sAddHeaderInfoMethod.setAccessible(true);

        } catch (Exception e) {
            a.b(e);
        }

        if (crashApiClz != null) {
            try {
                sSetForeground = crashApiClz.getDeclaredMethod("setForeground", new Class<?>[]{Boolean.TYPE});
                sSetForeground.setAccessible(true);
            } catch (Throwable e) {
            }
        }

        // The flag is set even when lookups failed, so a missing class is not probed again on
        // every later call.
        sHasReflected = true;
    }

    public static void addHeaderInfo(String key, String value) {
        // A null key or value returns early, before any reflection is attempted.
        if (key == null || value == null) return;

        ensureReflection();

        if (sCrashApi != null && sAddHeaderInfoMethod != null) {
            try {
                sAddHeaderInfoMethod.invoke(sCrashApi, key, value);
            } catch (Exception e) {
                a.b(e);
            }
        } else {
            Log.e(TAG, "can't found reflection objects");
        }
    }

    public static void setForeground(boolean isForeground) {
        ensureReflection();

        // Without the API or the method, the call does nothing and stays silent, unlike
        // addHeaderInfo.
        if (sCrashApi != null && sSetForeground != null) {
            try {
                sSetForeground.invoke(sCrashApi, isForeground);
            } catch (Throwable e) {
            }
        }
    }

}
