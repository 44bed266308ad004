/*
 * Stand-in for the persistent store SDK (com.taobao.persistentstore.PersistentStore): named byte
 * records that outlive the process, kept as files in the app's private folder "persistent_store".
 */
package com.taobao.persistentstore;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PersistentStore {

    private static PersistentStore instance;

    private final File dir;

    private PersistentStore(Context context) {
        dir = context.getApplicationContext().getDir("persistent_store", Context.MODE_PRIVATE);
    }

    public static synchronized PersistentStore getInstance(Context context) {
        if (instance == null) {
            instance = new PersistentStore(context);
        }
        return instance;
    }

    /** Keeps the bytes under the name, in place of what it held; false when they cannot be written. */
    public synchronized boolean save(String name, byte[] data) {
        if (name == null || data == null) {
            return false;
        }
        try {
            OutputStream out = new FileOutputStream(new File(dir, name));
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** The bytes kept under the name, or null when there are none. */
    public synchronized byte[] load(String name) {
        File file = name == null ? null : new File(dir, name);
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return out.toByteArray();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
