package com.alibaba.tcms.track;

import com.alibaba.mobileim.channel.util.WxLog;

/**
 * tcms进程的未捕获异常记录：打开时把异常堆栈写入日志，再交给原处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private boolean mEnable = true;

    public static CrashHandler getInstance() {
        return instance;
    }

    public synchronized void init() {
        if (mDefaultHandler == null) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
    }

    public boolean isEnable() {
        return mEnable;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (mEnable) {
            WxLog.e("TcmsCrashHandler", "crash in " + thread.getName(), ex);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
