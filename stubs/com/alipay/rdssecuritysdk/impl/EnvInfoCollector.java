/*
 * Stand-in for the environment probe of Alipay's risk data SDK (rdssecuritysdk EnvInfoCollector).
 */
package com.alipay.rdssecuritysdk.impl;

import android.content.Context;
import android.os.Build;

public class EnvInfoCollector {
    /**
     * An emulator build: generic fingerprint or an emulator model.
     */
    public static boolean isEmulator(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
    }
}
