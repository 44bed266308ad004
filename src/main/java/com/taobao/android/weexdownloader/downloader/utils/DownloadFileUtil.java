package com.taobao.android.weexdownloader.downloader.utils;

import android.net.Uri;
import android.os.StatFs;

import java.io.File;

public class DownloadFileUtil {

    /** the last path segment of the url, without its query */
    public static String getFileName(String urlStr) {
        if (urlStr == null) {
            return null;
        }
        return Uri.parse(urlStr).getLastPathSegment();
    }

    /** the bytes free for the app on the directory's volume (the directory or its nearest existing parent) */
    public static long getDirAvailableSize(String dirPath) {
        File dir = new File(dirPath);
        while (dir != null && !dir.exists()) {
            dir = dir.getParentFile();
        }
        if (dir == null) {
            return 0;
        }
        StatFs statFs = new StatFs(dir.getPath());
        return statFs.getAvailableBytes();
    }
}
