/*
 * Tells whether Bluetooth LE beacon scans can run: the platform must be API 18 or later and the
 * package manager must report the LE feature.
 */
package com.garroto.sentry.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Whether the device can scan for Bluetooth LE beacons.
 */
public final class BleSupportUtil {

    private BleSupportUtil() {
    }

    public static boolean isBleSupported(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }
}
