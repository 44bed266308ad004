/*
 * Stores and reads Java-serialized objects as files named by key under a "taffy_cache" folder, in
 * the app's cache directory or its files directory. Writing null deletes the entry; a failed write
 * deletes the partial file; any failure to read returns null, so callers treat a bad entry as
 * absent.
 */
package com.alibaba.taffy.core.util.io;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象的磁盘缓存（Java 序列化）：Cache 存于应用缓存目录，系统可清理；File 存于应用文件目录
 */
public class CacheManager {

    private static final String TAG = "CacheManager";
    private static final String DIR_NAME = "taffy_cache";

    /**
     * A failed write is logged and leaves no readable entry: callers go on without the cache.
     */
    public static void saveToCache(Context context, Object obj, String key) {
        // The key is used directly as the file name, so it must be a valid name without path
        // separators.
        save(new File(context.getCacheDir(), DIR_NAME), obj, key);
    }

    /**
     * @param clazz 缓存内容（或列表元素）的类型，仅作调用方说明
     * @return 缓存对象，不存在或读取失败时为 null
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObjFromCache(Context context, Class<?> clazz, String key) {
        // The cast is unchecked: a stored object of another type fails with ClassCastException
        // where the caller assigns the result.
        return (T) read(new File(context.getCacheDir(), DIR_NAME), key);
    }

    public static void saveToFile(Context context, Object obj, String key) {
        save(new File(context.getFilesDir(), DIR_NAME), obj, key);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getObjFromFile(Context context, Class<?> clazz, String key) {
        return (T) read(new File(context.getFilesDir(), DIR_NAME), key);
    }

    private static void save(File dir, Object obj, String key) {
        File file = new File(dir, key);
        // Saving null removes the key, so a later read returns null.
        if (obj == null) {
            file.delete();
            return;
        }
        ObjectOutputStream out = null;
        FileOutputStream fos = null;
        try {
            // The folder is created on first save; if it cannot be made the write fails and is
            // logged like any other I/O error.
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("can't create cache dir " + dir);
            }
            fos = new FileOutputStream(file);
            out = new ObjectOutputStream(fos);
            // The object and everything it references must be Serializable, otherwise writeObject
            // throws NotSerializableException, an IOException handled below.
            out.writeObject(obj);
        } catch (IOException e) {
            Log.e(TAG, "save " + key + " failed", e);
            // Deleting the partly written file keeps a later read from meeting a truncated stream.
            file.delete();
        } finally {
            // Closing the object stream first flushes its buffered bytes into the file stream
            // before that is closed.
            IOUtil.closeQuietly(out);
            IOUtil.closeQuietly(fos);
        }
    }

    private static Object read(File dir, String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            in = new ObjectInputStream(fis);
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            IOUtil.closeQuietly(in);
            IOUtil.closeQuietly(fis);
        }
    }
}
