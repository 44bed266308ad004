/*
 * Wipes app-private data. clear first empties the cache directory, then deletes every entry of the
 * files directory, skipping a top-level entry named storage once retainAtlas has been called.
 * delete and deleteChildren recurse together, emptying a directory before removing it, because
 * File.delete fails on a non-empty directory.
 */
package android.taobao.safemode;

import android.content.Context;

import java.io.File;

/**
 * 安全模式清理：删除缓存和文件目录下可能导致崩溃的数据；retainAtlas 后保留 Atlas 的 bundle 存储
 */
class Clear {
    private static final String ATLAS_STORAGE = "storage";

    private final Context mContext;
    private boolean mRetainAtlas = false;

    Clear(Context context) {
        mContext = context;
    }

    public void retainAtlas() {
        mRetainAtlas = true;
    }

    public void clear() {
        deleteChildren(mContext.getCacheDir());
        File[] files = mContext.getFilesDir().listFiles();
        // A null listing means the files directory could not be read. It ends the call after the
        // cache directory has already been emptied.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (mRetainAtlas && ATLAS_STORAGE.equals(file.getName())) {
                continue;
            }
            delete(file);
        }
    }

    private static void deleteChildren(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                delete(file);
            }
        }
    }

    private static void delete(File file) {
        if (file.isDirectory()) {
            deleteChildren(file);
        }
        file.delete();
    }
}
