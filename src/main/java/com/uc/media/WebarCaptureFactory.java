/*
 * Carries a JNI namespace and a static int holder starting at -1.
 */
package com.uc.media;

import org.chromium.base.annotations.JNINamespace;

@JNINamespace("media::uc")
class WebarCaptureFactory {
    final static class Holder {
        private static int value = -1;
    }
}
