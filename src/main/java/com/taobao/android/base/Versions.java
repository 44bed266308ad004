/*
 * Reports whether the app is in debug mode by delegating to Debuggable.
 */
package com.taobao.android.base;

import com.taobao.android.utils.Debuggable;

public class Versions {

    public static boolean isDebug() {
        return Debuggable.isDebug();
    }
}
