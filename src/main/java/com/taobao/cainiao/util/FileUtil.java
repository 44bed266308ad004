package com.taobao.cainiao.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * File helpers of the logistics pages: the files of a folder with a given ending, a file's stream.
 */
public final class FileUtil {

    private FileUtil() {
    }

    /** the files directly in dir whose names end with suffix; null when dir is no folder */
    public static File[] listFiles(String dir, final String suffix) {
        File folder = new File(dir);
        if (!folder.isDirectory()) {
            return null;
        }
        return folder.listFiles(file -> file.isFile() && file.getName().endsWith(suffix));
    }

    /** the file's stream; null when it can't be opened */
    public static InputStream getFileInputStream(File file) {
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /** the stream of the file at path; null when there is none */
    public static InputStream getInputStream(String path) {
        return path == null ? null : getFileInputStream(new File(path));
    }
}
