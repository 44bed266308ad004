/*
 * Stand-in for Google Play services' platform version check under its shipped short name
 * (com.google.android.gms.common.util.zzp): zzalk() tells whether the device runs Android 5.0
 * (API 21) or later, where the no-backup folder is the platform's own (zzt).
 */
package com.google.android.gms.common.util;

import android.os.Build;

public final class zzp {

    public static boolean zzalk() {
        return Build.VERSION.SDK_INT >= 21;
    }
}
