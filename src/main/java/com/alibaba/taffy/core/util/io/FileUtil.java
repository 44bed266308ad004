/*
 * Deletes a file, or a directory together with everything below it, depth-first. It returns true
 * only when every entry and the target itself were removed, and a null or already-missing target
 * counts as success.
 */
package com.alibaba.taffy.core.util.io;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 删除目录下的所有内容及目录本身，也可删除单个文件
     *
     * @return 全部删除成功时为 true
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        boolean success = true;
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    success &= deleteDir(child);
                }
            }
        }
        // Children go first because a directory must be empty before it can be deleted. A failed
        // child makes the result false, but deletion of the remaining entries still continues.
        return dir.delete() && success;
    }
}
