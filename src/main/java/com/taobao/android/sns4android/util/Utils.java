package com.taobao.android.sns4android.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

public class Utils {
    // check whether an app with the given package name is installed
    public static boolean isAppInstalled(@NonNull final Context context,
                                         String packageName) {
        // A null or empty name returns false without querying the package manager.
        if (!TextUtils.isEmpty(packageName)) {
            // query if package exists
            PackageManager pm = context.getApplicationContext().getPackageManager();
            if (pm != null) {
                List<PackageInfo> packages = pm.getInstalledPackages(0);
                if (packages != null) {
                    for (PackageInfo pcg : packages) {
                        // Locale.ENGLISH keeps lowercasing independent of the device locale. The
                        // argument is lowercased the same way, so the match ignores case.
                        String name = pcg.packageName.toLowerCase(Locale.ENGLISH);
                        if (TextUtils.equals(packageName.toLowerCase(Locale.ENGLISH), name)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
