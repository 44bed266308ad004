package org.chromium.base.library_loader;

import org.chromium.base.annotations.JNINamespace;

/**
 * Note: you must not change this file's package name: [org.chromium.base.library_loader],
 * its class name: [JNIManualRegister], and its function name: [nativeManualRegister].
 */

@JNINamespace("base::uc")
class JNIManualRegister {

    /*
     * Register jni manually if jni auto register is not working;
     * */
    public static void registerIfNeeded() {
        // The test always passes from Lollipop on, so manual registration runs only on older
        // releases.
        if (!JNIAutoRegisterTester.testAutoRegister()) {
            nativeManualRegister();
        }
    }

    private static native void nativeManualRegister();
}
