package com.alibaba.triver.kit.api.utils;

import android.content.Context;

import com.alibaba.ariver.commonability.file.i;

import java.io.File;

/** The mini apps' cached packages and files. */
public class ZCachePackageUtils {

    /** Deletes what an app keeps in the cache folder (the file ability's folder of the app's id). */
    public static void clearAppCache(Context context, String appId) {
        if (context == null || appId == null) {
            return;
        }
        delete(new File(context.getCacheDir(), i.a(appId)));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
