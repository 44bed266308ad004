/*
 * Process-wide log switch held in one eagerly built instance. openLog is volatile, so a change
 * made on one thread is seen by loggers on other threads. init stores the application context both
 * here and in TLogInitializer.
 */
package com.taobao.tao.log;

import android.content.Context;

/**
 * 日志开关控制：是否输出 TLog 日志
 */
public class TLogController {
    private static final TLogController instance = new TLogController();

    private Context context;
    private volatile boolean openLog = true;

    public static TLogController getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        TLogInitializer.context = this.context;
    }

    public void openLog(boolean open) {
        this.openLog = open;
    }

    public boolean isOpenLog() {
        return openLog;
    }

    public Context getContext() {
        return context;
    }
}
