/*
 * Static helpers that delete the app's cache directory, its files directory, or both in turn, each
 * by passing the directory to FileUtil.deleteDir.
 */
package com.taobao.htao.android.bundle.home;

import android.content.Context;

import com.alibaba.taffy.core.util.io.FileUtil;

import java.io.File;

public class ClearCacheManager {
    public static void cleanInternalCache(Context context) {
        deleteFilesByDirectory(context.getCacheDir());
    }

    public static void cleanFiles(Context context) {
        deleteFilesByDirectory(context.getFilesDir());
    }

    /**
     * Cache is cleared before files, and each step runs as its own call.
     */
    public static void cleanApplicationData(Context context) {
        cleanInternalCache(context);
        cleanFiles(context);
    }

    private static void deleteFilesByDirectory(File directory) {
        FileUtil.deleteDir(directory);
    }
    
}
