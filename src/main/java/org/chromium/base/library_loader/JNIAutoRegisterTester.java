package org.chromium.base.library_loader;

import android.os.Build;

import com.uc.core.rename.devtools.build.android.desugar.runtime.a;

import org.chromium.base.annotations.JNINamespace;

/**
 * Note: you must not change this file's package name: [org.chromium.base.library_loader],
 * its class name: [JNIAutoRegisterTester], and its function names: [nativeAutoRegisterTestStep1],
 * [nativeAutoRegisterTestStep2], [nativeAutoRegisterTestStep3], because the native side is found
 * through these fixed names to test if jni auto register is working.
 */

@JNINamespace("base::uc")
class JNIAutoRegisterTester {

    /*
     * Test whether jni auto register works.
     * */
    public static boolean testAutoRegister() {
        // From Lollipop on this returns true without calling the native steps.
        boolean autoRegisterOk = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Pre-L, need to test whether register native is ok;
            try {
                // If any of the three steps fails to link, auto registration is marked as broken.
                // Other errors are not caught here.
                nativeAutoRegisterTestStep1();
                nativeAutoRegisterTestStep2();
                nativeAutoRegisterTestStep3();
            } catch (UnsatisfiedLinkError t) {
                autoRegisterOk = false;
                a.b(t);
            }
        }
        return autoRegisterOk;
    }

    private static native void nativeAutoRegisterTestStep1();
    private static native void nativeAutoRegisterTestStep2();
    private static native void nativeAutoRegisterTestStep3();
}
