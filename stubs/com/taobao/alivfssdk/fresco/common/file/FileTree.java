/*
 * Stand-in for the maker's alivfs SDK file helpers (com.taobao.alivfssdk.fresco.common.file.FileTree):
 * walking and deleting folder trees on local storage.
 */
package com.taobao.alivfssdk.fresco.common.file;

import java.io.File;

public class FileTree {

    /** Deletes everything inside the folder, keeping the folder; true when all went. */
    public static boolean deleteContents(File directory) {
        File[] files = directory.listFiles();
        boolean success = true;
        if (files != null) {
            for (File file : files) {
                success &= deleteRecursively(file);
            }
        }
        return success;
    }

    /** Deletes the file, or the folder with all it holds. */
    public static boolean deleteRecursively(File file) {
        if (file.isDirectory()) {
            deleteContents(file);
        }
        return file.delete();
    }
}
