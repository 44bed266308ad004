/*
 * Singleton that installs itself as the default uncaught-exception handler and keeps the handler
 * that was installed before. On a crash it writes the stack trace to a file in the crash
 * directory, then calls the optional callback, then hands the exception to the previous handler,
 * so the platform's usual crash handling still follows. uploadLog sends logs separately and is not
 * called on the crash path.
 */
package com.alibaba.mobileim.utility;

import android.content.Context;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.log.LogUpload;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * 调试包的崩溃处理：未捕获的异常写到崩溃日志目录，通知回调，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    public interface WXCrashCallBack {
        void onCrash(Thread thread, Throwable throwable);
    }

    private static final CrashHandler sInstance = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private WXCrashCallBack mCrashCallBack;

    public static CrashHandler getInstance() {
        return sInstance;
    }

    private CrashHandler() {
    }

    public void init(Context context) {
        // This check keeps a second init from storing this handler as its own predecessor, which
        // would make uncaughtException call itself without end.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void setCrashCallBack(WXCrashCallBack crashCallBack) {
        mCrashCallBack = crashCallBack;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The log is written first, so it exists even if the callback throws.
        saveCrashLog(throwable);
        if (mCrashCallBack != null) {
            mCrashCallBack.onCrash(thread, throwable);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * 上传日志（含崩溃日志）；force 为 true 时不等 WiFi 和时间间隔
     */
    public void uploadLog(boolean force) {
        LogUpload.wxLogUploadIMLog("crash", force, null, 0);
    }

    private void saveCrashLog(Throwable throwable) {
        File dir = new File(StorageConstant.getCrashPath());
        dir.mkdirs();
        PrintWriter writer = null;
        try {
            // Each crash gets its own file named by the current time in milliseconds. The mkdirs
            // result is not checked, so a directory that cannot be made shows up as the
            // IOException logged below.
            writer = new PrintWriter(new FileWriter(new File(dir, "crash_" + System.currentTimeMillis() + ".txt")));
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            WxLog.w(TAG, "saveCrashLog", e);
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
