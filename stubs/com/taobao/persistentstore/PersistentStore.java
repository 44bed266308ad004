/*
 * Stand-in for the persistent store SDK (com.taobao.persistentstore.PersistentStore): named byte
 * blobs kept as files in the app's private folder "persistentstore"; the SDK's own storage is not
 * in this app.
 */
package com.taobao.persistentstore;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class PersistentStore {
    private static PersistentStore sInstance;
    private final File mFolder;

    private PersistentStore(Context context) {
        mFolder = context.getApplicationContext().getDir("persistentstore", Context.MODE_PRIVATE);
    }

    public static synchronized PersistentStore getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PersistentStore(context);
        }
        return sInstance;
    }

    public synchronized boolean save(String name, byte[] data) {
        if (name == null || data == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(mFolder, name));
            out.write(data);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /** The blob saved under the name; null when there is none. */
    public synchronized byte[] load(String name) {
        File file = name == null ? null : new File(mFolder, name);
        if (file == null || !file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
