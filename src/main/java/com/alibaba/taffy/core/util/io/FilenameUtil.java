/*
 * Takes the last segment of a path string or of a URL's path, splitting on either '/' or '\\'.
 */
package com.alibaba.taffy.core.util.io;

import java.net.URL;

/**
 * 文件名工具
 */
public class FilenameUtil {

    /**
     * 取路径最后一段作为文件名，如 "a/b/c.apk" 得到 "c.apk"
     */
    public static String getName(String path) {
        if (path == null) {
            return null;
        }
        // With no separator the index is -1, so the whole string is returned. A trailing
        // separator, as in "a/b/", gives "".
        int index = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        return path.substring(index + 1);
    }

    public static String getName(URL url) {
        return url == null ? null : getName(url.getPath());
    }
}
