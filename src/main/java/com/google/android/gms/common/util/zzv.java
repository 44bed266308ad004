/*
 * Checks a uid against packages: zzb passes the uid and package name to the object returned by
 * zzbed.zzcr. zzf requires that check to hold for com.google.android.gms and the installed package
 * to pass the com.google.android.gms.common.zzp check, giving false when the package is absent.
 */
package com.google.android.gms.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.internal.zzbed;

public final class zzv {

    @TargetApi(19)
    public static boolean zzb(Context context, int uid, String packageName) {
        return zzbed.zzcr(context).zzf(uid, packageName);
    }

    public static boolean zzf(Context context, int uid) {
        if (!zzb(context, uid, "com.google.android.gms")) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // 64 is PackageManager.GET_SIGNATURES, so the PackageInfo handed to the check carries
            // the package signatures.
            return com.google.android.gms.common.zzp.zzbz(context).zza(context.getPackageManager(), packageManager.getPackageInfo("com.google.android.gms", 64));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
