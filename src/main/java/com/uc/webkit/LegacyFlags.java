/*
 * Holds a static flag that the package-private enable() switches on.
 */
package com.uc.webkit;

@Deprecated
public final class LegacyFlags extends StubTask {

    private static final Object sLock = new Object();
    private static boolean sEnabled = false;

    static void enable() {
        sEnabled = true;
    }
}
