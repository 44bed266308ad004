/*
 * Holds only a private setup flag that starts false.
 */
package org.chromium.base;

import org.chromium.base.annotations.MainDex;

@MainDex
public class ASANSetup {
    private static boolean sHasSetup = false;
}
