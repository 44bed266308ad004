/*
 * Persists values as files in one storage directory, choosing the first writable of the internal
 * files, internal cache, external files and external cache directories and working inside its
 * fast_store subfolder. put uses Java externalization for Externalizable values and UTF-8 fastjson
 * JSON otherwise; get makes the same choice from the requested class, so a value must be read back
 * with a class of the same kind it was written as. Writes go to a name.tmp sibling that replaces
 * the target only after serialization finishes. Each path lookup runs initIfNeed first, so the
 * directory is chosen again whenever the cached one stops being writable.
 */
package com.taobao.android.home.component.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.alibaba.fastjson.JSONReader;
import com.alibaba.fastjson.JSONWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Externalizable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;

public class FastFileStore extends FileStore {
    private Context mContext;
    private File mFileSystemPath;

    private final static Thread sMainThread = Looper.getMainLooper().getThread();

    public FastFileStore(Context context) {
        mContext = context;
    }

    /**
     * Caches the chosen directory in mFileSystemPath. A cached path that is no longer writable is
     * dropped so the search runs again. Each candidate is discarded if null or not writable, and
     * the external ones are tried only while external storage is mounted. If nothing qualifies,
     * mFileSystemPath stays null and nothing is created.
     */
    private void initIfNeed() {
        if (mFileSystemPath != null && !mFileSystemPath.canWrite()) {
            mFileSystemPath = null;
        }

        if (mFileSystemPath == null) {
            File directory = null;

            {
                directory = mContext.getFilesDir();
                if (directory != null && !directory.canWrite()) {
                    directory = null;
                }
            }

            if (directory == null) {
                directory = mContext.getCacheDir();
                if (directory != null && !directory.canWrite()) {
                    directory = null;
                }
            }

            if (directory == null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                // An exception from getExternalFilesDir is logged and treated as no directory, so
                // the external cache directory is tried next.
                try {
                    directory = mContext.getExternalFilesDir(null);
                } catch (Exception e) {
                    String message = e.getMessage() == null ? "" : e.getMessage();
                    HLog.e("FileStore", "AndroidFileSystemInitDirError" + message);
                    directory = null;
                }
                if (directory != null && !directory.canWrite()) {
                    directory = null;
                }
                if (directory == null) {
                    directory = mContext.getExternalCacheDir();
                    if (directory != null && !directory.canWrite()) {
                        directory = null;
                    }
                }
            }

            if (directory == null) {
                return;
            }
            mFileSystemPath = new File(directory, "fast_store");
        }

        // mkdirs is tried a second time when the first call reports failure; the second result is
        // not checked.
        if (!mFileSystemPath.exists()) {
            boolean bool = mFileSystemPath.mkdirs();
            if (!bool) {
                mFileSystemPath.mkdirs();
            }
        }
    }

    @Override
    public String getPath() {
        initIfNeed();
        return mFileSystemPath.getAbsolutePath();
    }

    @Override
    public File toFile(String name) {
        return fileFromName(name);
    }

    /**
     * Any Throwable from serialization or file access is printed and reported as false; true means
     * the writer finished the temporary file and reached its replace step.
     */
    public <T> boolean put(String name, T value) {
        try {
            if (value instanceof Externalizable) {
                return writeObjectExternal(name, (Externalizable) value);
            } else {
                return writeObject(name, value);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Returns null both when the file is missing and when any Throwable occurs, so callers cannot
     * tell absence from a read error. Externalizable classes are built with newInstance, so they
     * need an accessible no-argument constructor.
     */
    public <T> T get(String name, Class<T> valueClass) {
        try {
            if (Externalizable.class.isAssignableFrom(valueClass)) {
                return (T) readObjectExternal(name, (Class) valueClass);
            } else {
                return readObject(name, valueClass);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The name is resolved under the storage directory and may contain subfolders, which the write
     * paths create as parent directories.
     */
    private File fileFromName(String name) {
        initIfNeed();
        return new File(mFileSystemPath, name);
    }

    /**
     * Parses the whole file as one JSON value of valueClz through fastjson's streaming JSONReader
     * over UTF-8, then closes reader, buffered reader and stream in that order, printing rather
     * than throwing close errors.
     */
    private <T> T readObject(String name, Class<T> valueClz) throws IOException {
        File file = fileFromName(name);

        if (!file.exists()) {
            return null;
        }

        FileInputStream fis = null;
        BufferedReader br = null;
        JSONReader reader = null;
        try {
            fis = new FileInputStream(file);
            br = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            reader = new JSONReader(br);
            return reader.readObject(valueClz);

        } finally {
            if (reader != null) {
                reader.close();
            }

            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Example: put("feed", list) writes fast_store/feed.tmp, then deletes feed and renames
     * feed.tmp to feed. A leftover tmp file from an earlier write is deleted first. If writeValue
     * throws, the finally block closes the streams and the exception leaves before the replace
     * step, so the existing target is untouched and the partial tmp file stays until the next
     * write under that name.
     */
    private <T> boolean writeObject(String name, T value) throws IOException {
        File file = fileFromName(name);
        HLog.i("FileStore", "Puti AndroidFileSystem Write File " + name + " to " + file);
        File tmpFile = new File(file.getAbsolutePath() + ".tmp");

        boolean success = false;

        if (tmpFile.exists()) {
            tmpFile.delete();
        }

        File parentFile = tmpFile.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }

        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        JSONWriter writer = null;
        try {
            fos = new FileOutputStream(tmpFile);
            osw = new OutputStreamWriter(fos, "UTF-8");
            writer = new JSONWriter(osw);

            writer.writeValue(value);

            success = true;
        } finally {
            if (writer != null) {
                // Closing the JSON writer first pushes its buffered output into the UTF-8 writer
                // before the lower streams close.
                writer.close();
            }

            if (osw != null) {
                osw.close();
            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (success) {
            if (file.exists()) {
                file.delete();
            }

            tmpFile.renameTo(file);
        } else {
            tmpFile.delete();
        }

        return success;
    }

    /**
     * Uses the same temporary-file replace scheme as writeObject, but the content is whatever
     * writeExternal emits after the ObjectOutputStream header, and readExternal must read it back
     * in the same order.
     */
    private boolean writeObjectExternal(String name, Externalizable value) throws IOException {
        File file = fileFromName(name);
        HLog.i("FileStore", "Puti AndroidFileSystem Write File " + name + " to " + file);
        File tmpFile = new File(file.getAbsolutePath() + ".tmp");

        boolean success = false;

        if (tmpFile.exists()) {
            tmpFile.delete();
        }

        File parentFile = tmpFile.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            parentFile.mkdirs();
        }

        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        ObjectOutputStream oos = null;
        try {
            fos = new FileOutputStream(tmpFile);
            bos = new BufferedOutputStream(fos);
            oos = new ObjectOutputStream(bos);

            value.writeExternal(oos);

            success = true;
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if (success) {
            if (file.exists()) {
                file.delete();
            }

            tmpFile.renameTo(file);
        } else {
            tmpFile.delete();
        }

        return success;
    }

    private Externalizable readObjectExternal(String name, Class<Externalizable> valueClz) throws IOException,
            ClassNotFoundException, InstantiationException, IllegalAccessException {
        File file = fileFromName(name);
        if (!file.exists()) {
            return null;
        }

        FileInputStream fis = null;
        BufferedInputStream bis = null;
        ObjectInputStream ois = null;
        try {
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            ois = new ObjectInputStream(bis);
            // A fresh instance from the no-argument constructor is filled by readExternal; an
            // OutOfMemoryError while reading is printed and yields null, while other errors
            // propagate to get, which also yields null.
            Externalizable value = valueClz.newInstance();
            value.readExternal(ois);
            return value;
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
            return null;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
