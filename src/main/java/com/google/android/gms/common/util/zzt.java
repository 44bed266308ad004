/*
 * Resolves a directory for files excluded from backup: the platform call when zzp.zzalk() holds,
 * otherwise a no_backup folder under the app's data directory, created on demand, or null if it
 * cannot be made.
 */
package com.google.android.gms.common.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

public final class zzt {

    @TargetApi(21)
    public static File getNoBackupFilesDir(Context context) {
        if (zzp.zzalk()) {
            return context.getNoBackupFilesDir();
        }
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return zzd(new File(applicationInfo.dataDir, "no_backup"));
    }

    // Returns the directory, creating it if needed, or null when it cannot be created.
    private static synchronized File zzd(File file) {
        // The second exists() check accepts a directory that appeared between the first check and
        // a failed mkdirs().
        if (file.exists() || file.mkdirs() || file.exists()) {
            return file;
        }
        String path = String.valueOf(file.getPath());
        new StringBuilder(path.length() + 31).append("Unable to create no-backup dir ").append(path);
        return null;
    }
}
