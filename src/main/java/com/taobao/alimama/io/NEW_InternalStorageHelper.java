/*
 * Saves and loads strings and bitmaps as files under the app's files directory, in one folder per
 * dir, and deletes them. The public methods resolve the path with fileOf and move bytes through
 * write and read, which turn failures into false or null rather than throwing; close ends each
 * stream and swallows its errors.
 */
package com.taobao.alimama.io;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.taobao.muniontaobaosdk.util.TaoLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the ad SDK in the app's internal storage (files/&lt;dir&gt;/&lt;name&gt;): text as
 * UTF-8, pictures as PNG.
 */
public class NEW_InternalStorageHelper {
    private static final String TAG = "AlimamaSdk";

    /**
     * A null name gives the folder itself, which delete uses to remove a whole folder and which
     * read rejects because it is not a file.
     */
    private static File fileOf(Context context, String dir, String name) {
        File folder = new File(context.getFilesDir(), dir);
        return name == null ? folder : new File(folder, name);
    }

    public static boolean saveFile(Context context, String content, String dir, String name) {
        if (content == null || name == null) {
            return false;
        }
        try {
            // getBytes with a charset name can throw, so the conversion sits inside the same try
            // as the write and its failure is logged and returned as false.
            return write(fileOf(context, dir, name), content.getBytes("UTF-8"));
        } catch (Exception e) {
            TaoLog.Loge(TAG, "save " + name + " failed: " + e);
            return false;
        }
    }

    /**
     * A missing file, a folder given by a null name, or a read error all end up as null.
     */
    public static String loadFile(Context context, String dir, String name) {
        byte[] bytes = read(fileOf(context, dir, name));
        try {
            return bytes == null ? null : new String(bytes, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Nothing to save (no picture) counts as saved; a picture without a name is not.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String dir, String name) {
        if (bitmap == null) {
            return true;
        }
        if (name == null) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 has no effect; the && skips the write when compress
        // fails and returns false.
        return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out) && write(fileOf(context, dir, name), out.toByteArray());
    }

    public static Bitmap loadBitmap(Context context, String dir, String name) {
        if (name == null) {
            return null;
        }
        byte[] bytes = read(fileOf(context, dir, name));
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Deletes the named file, or with no name the whole folder; a missing one counts as deleted.
     */
    public static boolean delete(Context context, String dir, String name) {
        return deleteAll(fileOf(context, dir, name));
    }

    /**
     * Deletes depth-first, children before their folder, since a folder must be empty to go. The
     * &= does not short-circuit, so every child is tried after one fails: for a folder holding a
     * and b where a will not delete, b is still removed and the result is false.
     */
    private static boolean deleteAll(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        boolean ok = true;
        if (children != null) {
            for (File child : children) {
                ok &= deleteAll(child);
            }
        }
        return file.delete() && ok;
    }

    private static boolean write(File file, byte[] bytes) {
        // Creates the dir folder on the first save; if that fails, opening the stream throws,
        // which is caught and reported as false.
        file.getParentFile().mkdirs();
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(bytes);
            return true;
        } catch (Exception e) {
            TaoLog.Loge(TAG, "write " + file + " failed: " + e);
            return false;
        } finally {
            close(out);
        }
    }

    private static byte[] read(File file) {
        // Anything but a plain file, a missing path included, gives null before a stream is
        // opened.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads in 8 KB pieces until read returns -1, collecting the whole file in memory.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Close errors are swallowed in the finally blocks so that they cannot replace the result the
     * caller is about to receive.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
