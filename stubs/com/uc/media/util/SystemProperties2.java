/*
 * Stand-in for the browser engine's media copy of its system property reader
 * (com.uc.media.util.SystemProperties2): hands on to the engine's SystemProperties helper.
 */
package com.uc.media.util;

import org.chromium.base.helper.SystemProperties;

public final class SystemProperties2 {

    public static final SystemProperties2 instance = new SystemProperties2();

    private SystemProperties2() {}

    public int getInt(String key, int defaultValue) {
        return SystemProperties.getInt(key, defaultValue);
    }
}
