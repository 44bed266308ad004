package com.alibaba.triver.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the mini apps keep files on the app's external storage.
 */
public class StorageUtils {

    /** The app's own folder on external storage, or null when no external storage is mounted. */
    public static String getExternalStoragePath(Context context) {
        File dir = context == null ? null : context.getExternalFilesDir(null);
        return dir == null ? null : dir.getAbsolutePath();
    }
}
