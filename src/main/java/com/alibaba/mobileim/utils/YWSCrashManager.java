/*
 * Records app crashes and later uploads logs for them. tagCrashMaySaveCrashFile sets the WX_CRASH_
 * preference flag. In debug builds it then writes a crash report to a timestamped file under the
 * crash path: version info, Build fields, memory stats and the stack-trace chain, plus a heap dump
 * for OutOfMemoryError. A later checkAsyncUploadAnalyzLog call sees the flag, uploads the IM log
 * on a pool thread, and clears the flag only when the upload succeeds. The isUploading field is
 * shared between the calling thread and the upload callback so that uploads do not overlap.
 */
package com.alibaba.mobileim.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.utility.MemoryManager;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;
import com.alibaba.wxlib.util.IMPrefsTools;
import com.alibaba.wxlib.util.SysUtil;
import com.ta.utdid2.device.UTDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class YWSCrashManager {
    private String TAG = "YWSCrashManager";
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile YWSCrashManager mInstance = null;
    /**
     * True from the start of an upload attempt until an early exit or either callback outcome
     * resets it; while true, checkAsyncUploadAnalyzLog returns at once.
     */
    private boolean isUploading = false;

    public static YWSCrashManager getInstance(){
        if(null == mInstance){
            synchronized (YWSCrashManager.class) {
                if(null == mInstance){
                    mInstance = new YWSCrashManager();
                }
            }
        }
        return mInstance;
    }

    public void tagCrashMaySaveCrashFile(Context context,Throwable ex){
        if(context == null){
            return;
        }
        // The flag is set before any save attempt, so an upload is still requested when no file
        // gets written (release build, directory failure, unmounted storage).
        IMPrefsTools.setBooleanPrefs(context, "WX_CRASH_" ,true);
        checkSaveCrashInfo2File(context,ex);
    }

    /**
     * 上传中和还未
     * 保存crash标志的检测后
     * 进行上传操作。
     * @param ctx --- 上下文环境
     * @param capacity --- 后续定义，可能有其他使用场景
     */
    public void checkAsyncUploadAnalyzLog(final Context ctx,int capacity) {
        WxLog.d(TAG, "checkIfUploadLog IMPrefsTools.WX_CRASH: "+IMPrefsTools.getBooleanPrefs(ctx, "WX_CRASH_", false));
        if (isUploading) {
            return;
        } else {
            // Set before the checks below, so each early return must reset it, or every later call
            // would return at the first check.
            isUploading = true;
            if(ctx == null){
                isUploading = false;
                return;
            }
            if (!IMPrefsTools.getBooleanPrefs(ctx, "WX_CRASH_", false)) {
                isUploading = false;
                return;
            }

            final Runnable task = new Runnable() {
                @Override
                public void run() {
                    // 再次检查，降低重复可能
                    boolean needUploadCrash = IMPrefsTools.getBooleanPrefs(ctx, "WX_CRASH_", false);
                    if (!needUploadCrash) {
                        isUploading = false;
                        return;
                    }
                    String account = IMPrefsTools.getStringPrefs(ctx, "account");
                    // Upload name is "WX_CRASH__" + device id + "_" + account; with no stored
                    // account it ends in a bare underscore, e.g. WX_CRASH__<utdid>_.
                    String dir = "WX_CRASH_" + "_" + UTDevice.getUtdid(ctx) + "_" + (TextUtils.isEmpty(account) ? "" : account);
                    IWxCallback cb = new IWxCallback() {
                        @Override
                        public void onSuccess(Object... result) {
                            // Clearing the flag only here means a failed upload leaves it set, so
                            // the next call retries.
                            IMPrefsTools.setBooleanPrefs(IMChannel.getApplication(), "WX_CRASH_", false);

                            isUploading = false;
                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onError(int code, String info) {
                            // The crash flag stays true, so the log is uploaded again on a later
                            // check.
                            isUploading = false;
                        }
                    };
                    WxLog.uploadIMLog(dir,cb);
                }
            };

            // The upload runs on the pool thread; isUploading stays true until a callback or the
            // flag re-check resets it.
            WXThreadPoolMgr.getInstance().doAsyncRun(task);

        }

    }


    /**
     * 保存一些设备相关信息
     * @param ctx -- 上下文环境
     * @param infos -- 存储设备相关信息
     */
    private void collectDeviceInfo(Context ctx, LinkedHashMap<String, String> infos) {
        // First use PackageManager to get the version code and version name,
        // and then use Java reflection to get the Build in Build
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // The version name is the IM SDK version, not the package's own versionName;
                // versionCode comes from the package.
                String versionName = IMChannel.getIMVersion();
                String versionCode = pi.versionCode + "";
                infos.put("versionName", versionName);
                infos.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            WxLog.e(TAG, "an error occured when collect package info", e);
        }
        // Each declared Build field is read statically with get(null); an exception on any field
        // is caught inside the loop, so only that field is skipped. The LinkedHashMap keeps
        // insertion order, so the report lists the version entries before the Build fields.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                if (field != null && field.getName() != null) {
                    if (field.getName().equals("SUPPORTED_ABIS") || field.getName().equals("SUPPORTED_32_BIT_ABIS") || field.getName().equals("SUPPORTED_64_BIT_ABIS")) {
                        // The three ABI fields are arrays, so they are joined by hand, e.g.
                        // {"arm64-v8a","armeabi-v7a"} becomes "[arm64-v8a,armeabi-v7a]".
                        String[] list = (String[]) field.get(null);
                        StringBuilder sb = new StringBuilder();
                        sb.append("[");
                        for (int i = 0; i < list.length; i++) {
                            if (i != 0) {
                                sb.append(",");
                            }
                            sb.append(list[i]);
                        }
                        sb.append("]");
                        String s = sb.toString();
                        infos.put(field.getName(), s);
                    } else {
                        infos.put(field.getName(), field.get(null).toString());
                    }
                }
            } catch (Exception e) {
                WxLog.e(TAG, "an error occured when collect crash info", e);
            }
        }
    }

    /**
     * 将崩溃日志保存到文件中
     */
    private File checkSaveCrashInfo2File(Context context,Throwable ex) {

        /**
         * 不保存release包内崩溃信息到sd卡
         * */
        if (!SysUtil.isDebug()) {
            // In release builds no file is written; the trace is only logged, and not at all for
            // OutOfMemoryError.
            if (!(ex instanceof OutOfMemoryError)) {
                Writer writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                ex.printStackTrace(printWriter);
                Throwable cause = ex.getCause();
                while (cause != null) {
                    cause.printStackTrace(printWriter);
                    cause = cause.getCause();
                }
                printWriter.close();
                String result = writer.toString();
                WxLog.d(TAG, result);
            }
            return null;
        }

        // The name has millisecond precision, so an existing non-empty file with it is a report
        // for the same millisecond and IM version and is returned as-is.
        String crashFileName = getCrashFileName();
        String crashPath = StorageConstant.getCrashPath();
        File dirFile = new File(crashPath);
        if (!dirFile.exists()) {
            if (!dirFile.mkdirs()) {
                //创建文件目录失败，直接放弃该错误日志的保存
                return null;
            }
        }

        File crashFile = new File(crashPath,crashFileName);
        if(isSucFile(crashFile)) {
            return crashFile;
        }

        // Report layout: key=value lines for device info, then a memory line, then the stack
        // traces.
        LinkedHashMap<String, String> infos = new LinkedHashMap<String, String>();
        collectDeviceInfo(context,infos);
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : infos.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key);
            sb.append("=");
            sb.append(value);
            sb.append("\n");
        }

        sb.append("memory=")
          .append(MemoryManager.getInstance().memStatisticsToString())
          .append("\n");

        // 保存dump文件
        if (ex instanceof OutOfMemoryError) {
            try {
                String heapPath = StorageConstant.getHeapPath();
                File heapDirFile = new File(heapPath);
                if (!heapDirFile.exists()) {
                    // A failed heap directory stops the whole report, not just the dump.
                    if (!heapDirFile.mkdirs()) {
                        //创建文件目录失败，直接放弃该错误日志的保存
                        return null;
                    }
                }
                // Dumps go to "heap_" plus epoch millis; the Throwable catch keeps any dump
                // failure from aborting the text report.
                Debug.dumpHprofData(StorageConstant.getHeapPath() + File.separator + "heap_" + System.currentTimeMillis());
            } catch (IOException e) {
                WxLog.w(TAG, e);
            } catch (Throwable t) {
                WxLog.w(TAG, t);
            }
        }

        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();
        String result = writer.toString();
        sb.append(result);
        WxLog.d(TAG, result);

        try {
            String sdState = Environment.getExternalStorageState();
            // The report is written only when external storage is mounted; otherwise control falls
            // through to return null.
            if (sdState.equals(Environment.MEDIA_MOUNTED)) {
                // 不要求写入文件，写入后再检测文件的可用性
                String fullname = crashPath + File.separator + crashFileName;
                OutputStream outs = null;
                try {
                    outs = new FileOutputStream(fullname);
                    outs.write(sb.toString().getBytes());
                } catch (Exception e) {
                    WxLog.w(TAG, e);
                } finally {
                    if (outs != null) {
                        try {
                            outs.close();
                        } catch (IOException e) {
                            WxLog.w(TAG, e);
                        }
                    }
                }
                // The File is returned even if the write threw; isSucFile can tell whether it
                // holds data.
                crashFile = new File(fullname);
                return crashFile;

            }
        } catch (Exception e) {
            WxLog.e(TAG, "an error occured while writing file...", e);
        }

        return null;
    }

    private String getCrashFileName() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        // Removes the device's raw offset and adds eight hours, so formatting in the default zone
        // shows UTC+8 wall time. Example: at 12:00 in a UTC+1 zone, minus 1h plus 8h formats as
        // 19:00. Daylight saving is not accounted for.
        long crashTime = calendar.getTimeInMillis() - TimeZone.getDefault().getRawOffset() + 8 * 3600 * 1000L;
        String currentDateString = sdf.format(new Date(crashTime));

        // Result looks like "<IM version>_yyyy-MM-dd_HH-mm-ss-SSS.log".
        String crashFileSuffix = IMChannel.getIMVersion() + "_" + currentDateString;
        return new StringBuilder().append(crashFileSuffix).append(".log").toString();
    }

    /**
     * True only for an existing regular file with at least one byte; null gives false.
     */
    public boolean isSucFile(File file){
        if(file != null && file!= null
                && file.exists()
                && file.isFile()
                && file.length() > 0) {
            return true;
        } else{
            return false;
        }
    }


}
