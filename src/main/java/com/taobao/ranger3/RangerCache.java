/*
 * Keeps a per-version cache folder under the app's files directory. getBaseDir resolves the
 * Ranger/<version> folder, memoizes it in static fields and wipes the whole Ranger tree when that
 * folder is missing. getFile maps ids into that folder, and clearAllCache removes the tree with
 * the same recursive delete.
 */
package com.taobao.ranger3;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.ranger.RangerEnv;

import java.io.File;

public class RangerCache {

    private static File sBaseDir = null;
    private static String lastUser = null;

    private static File getBaseDir() {

        File dir;

        // The memoized folder is reused only while the user id equals lastUser and the folder
        // still exists, so a cache removed by clearAllCache is rebuilt on the next call.
        if (TextUtils.equals(lastUser, RangerEnv.getCompat().getUserId()) && (sBaseDir != null) && sBaseDir.exists()) {
            dir = sBaseDir;
        } else {

            Context context = RangerEnv.getGlobalContext();
            File base = context.getFilesDir();
            if (base == null) {
                // Without a files directory the result is null, and getFile then resolves fileId
                // as a path on its own.
                return null;
            }

            // a new version directory replaces every older one
            dir = new File(base, "Ranger" + File.separator + RangerEnv.getRangerVersion());
            if (!dir.exists()) {
                delete(new File(base, "Ranger"));
                dir.mkdirs();
            }

            sBaseDir = dir;
        }

        return dir;
    }

    // deletes recursively; each entry is renamed first, then deleted
    private static boolean delete(File file) {

        boolean success = true;

        if (file != null) {

            if (file.exists()) {

                boolean childSuccess = true;

                if (file.isDirectory()) {
                    File[] children = file.listFiles();
                    if (children != null) {
                        for (File child : children) {
                            if (!delete(child)) {
                                childSuccess = false;
                            }
                        }
                    }
                }

                File newFile = new File(file.getAbsolutePath() + ".new");
                // Children are deleted first so a directory is empty when it is removed. A failed
                // rename skips the delete, and any failed child makes the whole result false.
                if ((!file.renameTo(newFile)) || (!newFile.delete()) || (!childSuccess)) {
                    success = false;
                }
            }
        }

        return success;
    }

    public static File getFile(String fileId) {
        return new File(getBaseDir(), fileId);
    }

    public static boolean clearAllCache() {

        Context context = RangerEnv.getGlobalContext();
        File base = context.getFilesDir();
        if (base == null) {
            return false;
        }

        return delete(new File(base, "Ranger"));

    }

}
