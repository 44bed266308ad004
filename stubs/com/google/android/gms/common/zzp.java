/*
 * Stand-in for Google Play services' signature verifier under its shipped short name
 * (com.google.android.gms.common.zzp): zza(packageManager, packageInfo) tells whether a package
 * is signed by Google. No Google certificate is part of this app, so no package passes (as on a
 * device without Play services, the other stand-ins' view).
 */
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class zzp {

    private static zzp instance;

    public static synchronized zzp zzbz(Context context) {
        if (instance == null) {
            instance = new zzp();
        }
        return instance;
    }

    public boolean zza(PackageManager packageManager, PackageInfo packageInfo) {
        return false;
    }
}
