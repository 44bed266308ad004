/*
 * Holds only a private constant locale set to Locale.CHINA.
 */
package org.chromium.base;

import java.util.Locale;

public class CheckExceptionCrasher {
    private static final Locale LOC = Locale.CHINA;
}
