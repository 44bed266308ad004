/*
 * Wraps common file chores: deleting trees, reading and writing bytes, text and serialized
 * objects, and copying files, directories and app databases. Except for copyFileFast, the stream
 * methods catch I/O failures and report them as false or null instead of throwing. Streams are
 * closed in finally blocks through the private close helper, which tolerates null and swallows
 * close errors. Byte copies go through the private copy helper with an 8 KB buffer.
 */
package com.alibaba.wxlib.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * 文件读写工具
 */
public class WXFileTools {

    private static final String TAG = "WXFileTools";

    public static boolean isSdCardAvailable() {
        // True only when the external storage state is exactly MEDIA_MOUNTED; a read-only mount
        // reports a different state and gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getAppPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * 删除文件或目录（含子目录）
     */
    public static boolean deleteFile(File file) {
        // Null or missing paths give false. Children are deleted depth-first before their
        // directory because File.delete fails on a non-empty directory; their results are ignored,
        // so a child that cannot be removed makes the final delete return false.
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error or denied access, and then only the directory
            // itself is tried.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }

    public static String bytes2KOrM(long size) {
        // Sizes below 1 MiB are shown in KB and larger ones in MB, with two decimals: 1536 gives
        // "1.50K" and 3145728 gives "3.00M".
        if (size < 1024 * 1024) {
            return String.format(java.util.Locale.US, "%.2fK", size / 1024f);
        }
        return String.format(java.util.Locale.US, "%.2fM", size / 1024f / 1024f);
    }

    /**
     * The caller owns the returned stream and must close it; a missing file logs a warning and
     * yields null.
     */
    public static InputStream readFile(String filePath) {
        try {
            return new FileInputStream(filePath);
        } catch (FileNotFoundException e) {
            Log.w(TAG, "readFile " + filePath, e);
            return null;
        }
    }

    /**
     * 按UTF-8读取文本文件，失败返回null
     */
    public static String readTextFile(String filePath) {
        // An existing empty file gives an empty string, which is distinct from the null returned
        // for a missing file or a read error.
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Decodes as UTF-8 whatever the platform default charset is, reading in 4096-char
            // chunks.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
            return sb.toString();
        } catch (IOException e) {
            Log.w(TAG, "readTextFile " + filePath, e);
            return null;
        } finally {
            close(reader);
        }
    }

    public static boolean writeFile(String dirPath, String fileName, byte[] data) {
        File dir = new File(dirPath);
        // The mkdirs result is ignored; if the directory cannot be made, opening the file throws
        // and the method returns false.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            // Any existing file with the same name is overwritten.
            out = new FileOutputStream(new File(dir, fileName));
            out.write(data);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "writeFile " + fileName, e);
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean saveFile(InputStream in, String filePath) {
        File file = new File(filePath);
        // Parent directories are created so that a new nested path can be written. The input
        // stream is not closed here, so the caller still owns it.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            copy(in, out);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "saveFile " + filePath, e);
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean copyFile(File from, File to) {
        // Null arguments or a missing source give false; an existing target is overwritten.
        if (from == null || to == null || !from.exists()) {
            return false;
        }
        if (to.getParentFile() != null) {
            to.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            copy(in, out);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "copyFile " + from, e);
            return false;
        } finally {
            // Both streams are closed even if only one was opened, because close ignores null.
            close(in);
            close(out);
        }
    }

    /**
     * 用FileChannel复制；读写失败抛出 IOException
     */
    public static boolean copyFileFast(File from, File to) throws IOException {
        // Unlike copyFile, failures reach the caller as IOException, and the target's parent
        // directories are not created.
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(to);
            FileChannel src = in.getChannel();
            src.transferTo(0, src.size(), out.getChannel());
            return true;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Rebuilds the tree under to, copying each file with copyFile; a failure on one file is not
     * reported. A null or non-directory source does nothing.
     */
    public static void copyDirectory(File from, File to) {
        if (from == null || !from.isDirectory()) {
            return;
        }
        to.mkdirs();
        File[] children = from.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            File target = new File(to, child.getName());
            if (child.isDirectory()) {
                copyDirectory(child, target);
            } else {
                copyFile(child, target);
            }
        }
    }

    /**
     * 把应用的数据库复制到目录下，文件名以 prefix 开头的数据库
     */
    public static void copyDataBaseToDirImpl(Context context, String prefix, String dirPath) {
        // The database directory is found as the parent of a database path resolved for a
        // placeholder name. Every file in it whose name starts with prefix is copied, and an empty
        // prefix matches all of them.
        File dbDir = context.getDatabasePath("x").getParentFile();
        File[] dbs = dbDir == null ? null : dbDir.listFiles();
        if (dbs == null) {
            return;
        }
        for (File db : dbs) {
            if (db.getName().startsWith(prefix)) {
                // Copies keep their original names; copyFile creates dirPath if it is missing.
                copyFile(db, new File(dirPath, db.getName()));
            }
        }
    }

    /**
     * obj must be Serializable, or writeObject throws NotSerializableException, which is an
     * IOException, so the method returns false.
     */
    public static boolean writeObject(String dirPath, String fileName, Object obj) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        ObjectOutputStream out = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(dir, fileName));
            out = new ObjectOutputStream(fos);
            out.writeObject(obj);
            return true;
        } catch (IOException e) {
            Log.w(TAG, "writeObject " + fileName, e);
            return false;
        } finally {
            // Closing the ObjectOutputStream first flushes its buffered data into the file stream
            // before that stream is closed.
            close(out);
            close(fos);
        }
    }

    /**
     * Any failure, such as a missing file, an unknown class or a corrupt stream, gives null
     * without logging. null can also be a stored null object.
     */
    public static Object readObject(String filePath) {
        ObjectInputStream in = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(filePath);
            in = new ObjectInputStream(fis);
            return in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            close(in);
            close(fis);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies until the end of the stream; neither stream is closed here.
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }

    /**
     * Lets finally blocks close several possibly-null streams without nested try blocks.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignore
            }
        }
    }
}
