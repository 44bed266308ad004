/*
 * Exposes only ENABLE, a compile-time constant set to false.
 */
package org.chromium.base;

import org.chromium.base.annotations.JNINamespace;

@JNINamespace("base::uc")
public class StartupTrace {
    public static final boolean ENABLE = false;
}
