/*
 * Exposes a debug flag that stays false, since nothing here sets it.
 */
package com.taobao.android.behavix.utils;

public class Debuggable {

    private static boolean DEBUG = false;

    public static boolean isDebug() {
        return DEBUG;
    }

}
