/*
 * Stand-in for the Triver mini app kit's file helpers (com.alibaba.triver.kit.api.utils.FileUtils):
 * a mini app sees the files of the app's files folder as ap URLs ("ap_file://" and the path inside
 * the folder); a file outside it has no ap URL ("").
 */
package com.alibaba.triver.kit.api.utils;

import com.taobao.tao.Globals;

import java.io.File;

public class FileUtils {

    private static final String AP_FILE = "ap_file://";

    /** The ap URL of a file of the given type (image, video, ...), "" for a file outside the folder. */
    public static String filePathToApUrl(String path, String type) {
        String root = Globals.getApplication().getFilesDir().getAbsolutePath() + File.separator;
        if (path == null || !path.startsWith(root)) {
            return "";
        }
        return AP_FILE + path.substring(root.length());
    }

    /** The file path of an ap URL, "" for anything else. */
    public static String apUrlToFilePath(String url) {
        if (url == null || !url.startsWith(AP_FILE)) {
            return "";
        }
        return new File(Globals.getApplication().getFilesDir(), url.substring(AP_FILE.length())).getAbsolutePath();
    }

    /** The app's local folder of that name in its files folder (made when missing). */
    public static File getLocalFilePath(android.content.Context context, String name) {
        File dir = new File(context.getFilesDir(), name);
        dir.mkdirs();
        return dir;
    }
}
