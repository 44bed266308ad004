/*
 * Appends formatted log lines to one file per day under the log directory, keeping a single open
 * writer that is replaced when the date-derived file name changes. The four level methods all
 * funnel into log, which is synchronized together with flush so the writer and its file name stay
 * consistent across threads. PrintWriter buffers the output, so it reaches disk on flush or when
 * the writer is closed at a change of day.
 */
package com.alibaba.wxlib.log.wlog;

import android.util.Log;

import com.alibaba.wxlib.log.ILog;
import com.alibaba.wxlib.util.SysUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * WLog：把日志写到 SysUtil.getLogPath() 下的 log_yyyyMMdd.txt，供日志上传使用
 */
public class WLogWrapper implements ILog {

    /**
     * The open append writer and the full path it writes to; getWriter always changes them
     * together.
     */
    private PrintWriter writer;
    private String fileName;

    @Override
    public void i(String tag, String module, String msg) {
        log(Log.INFO, tag, module, msg);
    }

    @Override
    public void d(String tag, String module, String msg) {
        log(Log.DEBUG, tag, module, msg);
    }

    @Override
    public void e(String tag, String module, String msg) {
        log(Log.ERROR, tag, module, msg);
    }

    @Override
    public void w(String tag, String module, String msg) {
        log(Log.WARN, tag, module, msg);
    }

    @Override
    public synchronized void log(int level, String tag, String module, String msg) {
        Date now = new Date();
        // A new SimpleDateFormat is made on each call because instances are not thread safe; the
        // yyyyMMdd string selects the day's file.
        PrintWriter w = getWriter(new SimpleDateFormat("yyyyMMdd", Locale.US).format(now));
        // Null when the file could not be opened, in which case the line is dropped.
        if (w != null) {
            // Line shape is time, numeric level, tag, module and message, e.g. "10:15:30.123 4/Tag
            // Mod: text", where 4 is Log.INFO.
            w.println(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now) + " " + level + "/"
                    + tag + " " + module + ": " + msg);
        }
    }

    private PrintWriter getWriter(String day) {
        String name = SysUtil.getLogPath() + "log_" + day + ".txt";
        // The writer is reused while the path is unchanged; a new day closes the old file before
        // opening the next one.
        if (writer != null && name.equals(fileName)) {
            return writer;
        }
        if (writer != null) {
            writer.close();
            writer = null;
        }
        try {
            File file = new File(name);
            // Creates the log directory on first use, and append mode keeps earlier lines from the
            // same day.
            file.getParentFile().mkdirs();
            writer = new PrintWriter(new FileWriter(file, true));
            fileName = name;
        } catch (IOException e) {
            Log.w("WLogWrapper", "open " + name, e);
        }
        return writer;
    }

    @Override
    public synchronized void flush() {
        if (writer != null) {
            writer.flush();
        }
    }
}
