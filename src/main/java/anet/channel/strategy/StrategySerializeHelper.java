/*
 * Saves and loads the strategy holder with Java serialization to a single file in the app's
 * external files directory, and deletes that file on request. Writing goes to a temporary file in
 * the external cache directory first. Only after a complete, error-free write is it renamed onto
 * the real file, so a failed write leaves the earlier file in place. Loading returns null when the
 * file is missing, is at least a week old by its modification time, or cannot be read. All three
 * operations are static synchronized methods, so they never overlap with each other.
 */
package anet.channel.strategy;

import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.util.ALog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

class StrategySerializeHelper {
    /**
     * Age limit for the saved file: 168 h × 60 × 60 × 1000 = 604,800,000 ms. A file whose last
     * modification is that old or older is ignored on restore.
     */
    private static final long MAX_AVAILABLE_PERIOD = 168 * 60 * 60 * 1000l;// one week
    private static final String FILE_NAME = "awcn_strategy_config";
    private static final String TEMP_FILE_NAME = "awcn_strategy_config.tmp";

    /**
     * getExternalFilesDir(null) gives the app's top-level external files directory. The saved file
     * lives here, while the temp file is written under the external cache directory.
     */
    public static File getExternalFilesDir() {
        return GlobalAppRuntimeInfo.getContext().getExternalFilesDir(null);
    }

    public static File getCacheFilesDir() {
        return GlobalAppRuntimeInfo.getContext().getExternalCacheDir();
    }

    static synchronized void clearStrategyFile() {
        ALog.i("clear start.", null);
        File file = new File(getExternalFilesDir(), FILE_NAME);
        file.delete();
        ALog.i("clear end.", null);
    }

    static synchronized StrategyCenter.StrategyInfoHolder restoreStrategyCenter() {
        ALog.i("restoreStrategyCenter start.", null);
        long startTime = System.currentTimeMillis();
        StrategyCenter.StrategyInfoHolder holder = null;
        FileInputStream fis = null;
        try {
            File file = new File(getExternalFilesDir(), FILE_NAME);
            if (!file.exists()) {
                if (ALog.isPrintLog()) {
                    ALog.w("file not exist.", null);
                }
                return holder;
            }

            // Staleness is checked before the file is opened, so an old file is never read. For
            // example, a file modified 8 days ago exceeds the limit and null is returned, but the
            // file is not deleted.
            if (System.currentTimeMillis() - file.lastModified() >= MAX_AVAILABLE_PERIOD) {
                if (ALog.isPrintLog()) {
                    ALog.w("file out of date.", null);
                }
                return holder;
            }
            fis = new FileInputStream(file);
            ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(fis));
            // Any failure here, including a class mismatch or truncated data, lands in the catch
            // below and leaves holder null, so callers must handle a null result.
            holder = (StrategyCenter.StrategyInfoHolder) ois.readObject();
            ois.close();
        } catch (Exception e) {
            if (ALog.isPrintLog()) {
                ALog.e("restoreStrategyCenter fail. ", null, e);
            }
        } finally {
            // Closes the raw stream even when ObjectInputStream construction or readObject threw
            // before ois.close() could run.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }
        ALog.i("restoreStrategyCenter end.", null, "cost", (System.currentTimeMillis() - startTime));

        return holder;
    }


    static synchronized void persistentStrategyCenter(StrategyCenter.StrategyInfoHolder holder) {
        ALog.i("persistentStrategyCenter start.", null);
        long startTime = System.currentTimeMillis();
        FileOutputStream fos = null;
        boolean flag = false;
        File file = null;
        try {
            file = new File(getCacheFilesDir(), TEMP_FILE_NAME);
            fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(new BufferedOutputStream(fos));
            oos.writeObject(holder);
            oos.flush();
            oos.close();
            // Set only after writeObject, flush and close all succeed, and it gates the rename
            // below.
            flag = true;
        } catch (Exception e) {
            if (ALog.isPrintLog()) {
                ALog.e("persistentStrategyCenter fail. ", null, e);
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // A failed write never replaces the saved file. The partial temp file stays in the cache
        // directory until the next attempt truncates and rewrites it.
        if (flag) {
            File to = new File(getExternalFilesDir(), FILE_NAME);
            file.renameTo(to);
        }
        ALog.i("persistentStrategyCenter end.", null, "cost", (System.currentTimeMillis() - startTime));

    }
}
