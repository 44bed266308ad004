/*
 * Declares two private native entry points alongside a public static initializer that receives the
 * application and a map of settings.
 */
package com.alibaba.one.android.sdk;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;

public class OneMain {

    public static void initSdk(Application application, HashMap<String, Object> sdkInfo) {
    }

    private static native void initNative(Context context);
    private static native Object playNative(int type, int flags, int cookie, Object object);
}
