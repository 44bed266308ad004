/*
 * Stand-in for Google Play services' package manager wrapper under its shipped short name
 * (com.google.android.gms.internal.zzbed): zzf(uid, packageName) tells whether the package
 * belongs to that uid, as the device's PackageManager says.
 */
package com.google.android.gms.internal;

import android.content.Context;
import android.content.pm.PackageManager;

public class zzbed {

    private final Context context;

    private zzbed(Context context) {
        this.context = context;
    }

    public static zzbed zzcr(Context context) {
        return new zzbed(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public boolean zzf(int uid, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        String[] packages = packageManager.getPackagesForUid(uid);
        if (packages == null || packageName == null) {
            return false;
        }
        for (String name : packages) {
            if (packageName.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
