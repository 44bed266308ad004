/*
 * Reports storage and memory facts for the device: readable sizes, whether external storage can be
 * read or written, and free space on external storage, the data partition and memory. It also
 * checks URIs and apk files. Free-space methods report kilobytes and signal trouble with negative
 * values instead.
 */
package com.alipay.android.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.alipay.android.app.sys.DeviceInfo;

import java.io.File;

/**
 * 文件的操作工具类
 *
 */
public class FileUtils {

    /**
     * Sentinel sizes returned instead of a kilobyte count; negative, so they never clash with a
     * real free-space result.
     */
    public static int MRESULT_SDCARD_NOT_EXIST    = -1;
    public static int MRESULT_CHECK_EXCEPTION     = -2;


    public static String formatSize(long size) {
        String hrSize = null;
        // Units step by 1024 with integer division, dropping remainders: 1536 gives 1KB, and
        // 3000000 gives 2929 KB, then 2MB. Zero or negative sizes give "0" with no unit.
        if (size <= 0) {
            hrSize = "0";
        } else if (size < 1024) {
            hrSize = String.valueOf(size) + "B";
        } else {
            long hr = size / 1024;
            if (hr < 1024) {
                hrSize = String.valueOf(hr) + "KB";
            } else {
                hr /= 1024;
                hrSize = String.valueOf(hr) + "MB";
            }
        }
        return hrSize;
    }

    /**
     * 检测存储空间是否可用
     *
     * @param checkWrite
     * @return 检测失败返回false ， 可读返回true(可写状态包括可读)
     */
    public static boolean hasStorage(boolean checkWrite) {
        boolean result = true;

        // With an SD card, a read check always passes and a write check goes to checkFsWritable.
        // Without one, writing always fails and reading passes only when external storage is
        // mounted read-only.
        if (DeviceInfo.existSdcard()) {
            // 有SD卡
            if (checkWrite) {
                result = checkFsWritable();
            }
        } else {
            // 没有SD卡，检查Android系统存储是否存在
            if (checkWrite) {
                // 检查是否可写
                result = false;
            } else {
                // 检查是否可读
                if (!Environment.MEDIA_MOUNTED_READ_ONLY.equals(Environment.getExternalStorageState())) {
                    result = false;
                }

            }
        }

        return result;
    }

    /**
     * 检查文件系统是否可写
     *
     * @return
     */
    private static boolean checkFsWritable() {
        String directoryName = Environment.getExternalStorageDirectory().toString();

        File directory = new File(directoryName);
        if (!directory.isDirectory()) {
            // A missing external storage directory is created first; if that fails, it counts as
            // not writable.
            if (!directory.mkdirs()) {
                return false;
            }

        }

        return directory.canWrite();
    }

    /**
     * 获取存储空间剩余容量，MRESULT_SDCARD_NOT_EXIST 存储不存在 MRESULT_CHECK_EXCEPTION 检查存储出现异常
     *
     * @return
     */
    public static long getSDCardAvailableSize() {
        long availableSize = 0;
        try {
            if (hasStorage(true)) {
                File path = Environment.getExternalStorageDirectory();
                StatFs stat = new StatFs(path.toString());
                // The float cast keeps block count times block size from overflowing int before
                // dividing to KB; 1000 blocks of 4096 bytes give 4000.
                availableSize = (long) ((float) stat.getAvailableBlocks()
                        * stat.getBlockSize() / 1024f);
            } else {
                // Reached when hasStorage(true) fails, which includes any device without an SD
                // card.
                availableSize = MRESULT_SDCARD_NOT_EXIST;
            }
        } catch (Exception e) {
            availableSize = MRESULT_CHECK_EXCEPTION;
        }
        return availableSize;
    }

    public static long getAndroidDataAvailableSize() {
        long availableSize = 0;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.toString());
            // Same KB calculation, but with no storage pre-check, so only the -2 sentinel can
            // appear.
            availableSize = (long) ((float) stat.getAvailableBlocks()
                    * stat.getBlockSize() / 1024f);

        } catch (Exception e) {
            availableSize = MRESULT_CHECK_EXCEPTION;
        }
        return availableSize;
    }

    /**
     * 获取当前内存的剩余容量 ，当内存大小为-1时，说明内存不正常
     *
     * @param context
     * @return
     */
    public static long getMemoryAvailableSize(Context context) {
        // Returns -1 when no context or activity service is available, otherwise free memory in
        // KB.
        if (context == null) {
            return -1;
        }
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        if (activityManager == null) {
            return -1;
        } else {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            return memoryInfo.availMem / 1024L;
        }
    }

    /**
     * 判断是否本地文件
     *
     * @param uri
     * @return
     */
    public static boolean isLocalItem(Uri uri) {
        String strUri = uri.toString();
        return strUri == null ? false : strUri.startsWith("file://") || strUri.startsWith("content://");
    }

    /**
     * 校验给定的apk文件是否损坏。利用系统提供的接口：PackageManager.getPackageArchiveInfo 来判断文件是否合法
     * @param apkFilePath apk安装文件的绝对路径
     * @return <code>true</code> if the specified file is broken, <code>false</code> otherwise.
     */
    public static boolean isApkFileBroken(Context cxt, String apkFilePath) {
        try {
            PackageManager pm = cxt.getPackageManager();
            PackageInfo pkgInfo = pm.getPackageArchiveInfo(apkFilePath, 0);
            // Counts as intact only if the package manager parses it with application info; any
            // throwable also counts as broken.
            if (pkgInfo != null && pkgInfo.applicationInfo != null) {
                return false;
            } else {
                return true;
            }
        } catch (Throwable t) {
            LogUtils.printExceptionStackTrace(t);
            return true;
        }
    }
}
