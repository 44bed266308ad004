package com.taobao.taolive.uikit.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the live pieces keep their files: under the app's external files folder, or its own files
 * folder without one.
 */
public class FileUtils {

    public static String getDiskFileDir(Context context, String name) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return new File(dir, name).getAbsolutePath();
    }
}
