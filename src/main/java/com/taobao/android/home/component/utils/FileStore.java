/*
 * Abstract store mapping names to files under one path; from lazily creates a single shared
 * FastFileStore with double-checked locking, keeping the context given on the first call.
 */
package com.taobao.android.home.component.utils;

import android.content.Context;

import java.io.File;

public abstract class FileStore {
    public interface GetCallback<T> {
    }

    private static FileStore mFileStore;

    public static FileStore from(Context context) {
        if (mFileStore == null) {
            synchronized (FileStore.class) {
                if (mFileStore == null) {
                    mFileStore = new FastFileStore(context);
                }
            }
        }

        return mFileStore;
    }

    /**
     * @return file store path
     */
    public abstract String getPath();

    public abstract File toFile(String name);
}
