package org.chromium.base;

import org.chromium.base.annotations.JNINamespace;

/**
 * BitmapBridge
 */
@JNINamespace("base::uc")
public class BitmapBridge {
}
