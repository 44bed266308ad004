package com.garroto.sentry.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Whether the app holds the permissions that the detectors need.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    private static boolean granted(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Microphone, for the sound tokens. */
    public static boolean hasAudioPermission(Context context) {
        return granted(context, Manifest.permission.RECORD_AUDIO);
    }

    /** Fine or coarse location, which Wi-Fi scan results need. */
    public static boolean hasLocationPermission(Context context) {
        return granted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || granted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }
}
