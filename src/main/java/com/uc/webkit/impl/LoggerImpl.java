/*
 * Lazily builds one shared logger and, the first time it is created, registers it with SDKLogger
 * as the UC logger. Warning and debug messages go to netLogger only after a caller sets that
 * public field; until then they are dropped. Both ucLog overloads pass straight to the UcLogger
 * made in the constructor.
 */
package com.uc.webkit.impl;

import com.uc.webkit.UcLogger;
import com.uc.webview.export.internal.interfaces.INetLogger;

import org.chromium.base.ISDKLogger;
import org.chromium.base.ISDKUCLogger;
import org.chromium.base.SDKLogger;

public class LoggerImpl implements ISDKLogger, ISDKUCLogger {
    /**
     * Volatile so that the double-checked null test in getInstance sees a fully built object.
     */
    private static volatile LoggerImpl instance = null;
    public INetLogger netLogger = null;
    private ISDKUCLogger ucLogger = null;
    private int logLevel = 10;
    private boolean logEnabled = false;

    private LoggerImpl() {
        this.ucLogger = new UcLogger();
    }

    public static LoggerImpl getInstance() {
        if (instance == null) {
            synchronized (LoggerImpl.class) {
                if (instance == null) {
                    instance = new LoggerImpl();
                    SDKLogger.getInstance().setSDKUCLogger(instance);
                }
            }
        }
        return instance;
    }

    public void w(String tag, String msg) {
        if (this.netLogger != null) {
            this.netLogger.w(tag, msg);
        }
    }

    public void d(String tag, String msg) {
        if (this.netLogger != null) {
            this.netLogger.d(tag, msg);
        }
    }

    @Override
    public void ucLog(String tag, String msg) {
        this.ucLogger.ucLog(tag, msg);
    }

    @Override
    public void ucLog(String tag, String levelInfo, String event, final Throwable tr) {
        this.ucLogger.ucLog(tag, levelInfo, event, tr);
    }
}
