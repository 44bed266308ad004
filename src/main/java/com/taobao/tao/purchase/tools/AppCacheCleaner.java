/*
 * deleteCache hands the context's cache folder to deleteChildren, which recurses into each
 * subfolder before deleting it, so folders are already empty when their delete runs; the cache
 * folder itself stays.
 */
package com.taobao.tao.purchase.tools;

import android.content.Context;

import java.io.File;

/** Empties the application's cache folder. */
public class AppCacheCleaner {

    public static void deleteCache(Context context) {
        if (context != null) {
            deleteChildren(context.getCacheDir());
        }
    }

    private static void deleteChildren(File dir) {
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteChildren(file);
            }
            // The result of delete is not checked, so an entry that can't be removed stays without
            // notice.
            file.delete();
        }
    }
}
