/*
 * Each level method passes a tag and message to writeLog. writeLog prints to logcat and, when file
 * output is on, appends a formatted line while holding the MediaLog.class lock. getLogWriter opens
 * the file on first use inside that lock, and a failed open turns file output off for the rest of
 * the process. Overloads taking a Throwable add its stack trace after a newline, unless an
 * UnknownHostException appears in its cause chain.
 */
package com.uc.media.util;

import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.util.Log;

import com.uc.media.MediaAppContext;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sends every message to logcat and, when MediaAppContext.debugLevel is above 0, also appends one line
 * per message to a per-process file on external storage.
 */
public final class MediaLog
{
    private MediaLog() {
    }
    
    /**
     * Only verbose output checks for a negative debugLevel; it then returns 0 without printing,
     * while the other levels always reach logcat.
     */
    public static int verbose(String tag, String msg) {
        if (MediaAppContext.debugLevel < 0)
            return 0;
        
        return writeLog(Log.VERBOSE, tag, msg);
    }

    public static int info(String tag, String msg) {
        return writeLog(Log.INFO, tag, msg);
    }

    public static int warn(String tag, String msg) {
        return writeLog(Log.WARN, tag, msg);
    }
    
    public static int warn(String tag, String msg, Throwable t) {
        return writeLog(Log.WARN, tag, msg + "\n" + stackTraceOf(t));
    }
    
    public static int error(String tag, String msg) {
        return writeLog(Log.ERROR, tag, msg);
    }
    
    public static int error(String tag, String msg, Throwable t) {
        return writeLog(Log.ERROR, tag, msg + "\n" + stackTraceOf(t));
    }

    /**
     * Indexed directly by the android.util.Log priority, so VERBOSE (2) gives "V" and ASSERT (7)
     * gives "A"; slots 0 and 1 match no priority.
     */
    private static final String[] levelNames = { 
        null,
        null,
        "V",
        "D",
        "I",
        "W",
        "E", 
        "A", 
    };
    
    /**
     * Returns the byte count from Log.println, unless a file line is written. In that case it
     * returns 35 plus the tag and message lengths, e.g. tag "Player" and message "start" give 46.
     * An IOException while writing keeps the logcat count.
     */
    private static int writeLog(int level, String tag, String msg) {
        int wroteLogSize = Log.println(level, tag, msg);
        
        if (MediaAppContext.debugLevel > 0) {
            synchronized (MediaLog.class) {
                Writer w = getLogWriter();
                try {
                    if (w != null) {
                        w.write(dateFormat.format(new Date())); // Date
                        w.write(' ');
                        w.write(processId); // Process Id
                        w.write(' ');
                        w.write(Integer.valueOf(Process.myTid()).toString()); // Thread ID
                        w.write(' ');
                        w.write(levelNames[level]); // Level
                        w.write(' ');
                        w.write(tag); // Tag
                        w.write(':');
                        w.write(' ');
                        w.write(msg); // Message
                        w.write('\n');
                        // Flushing each line hands the entry to the file before the lock is
                        // released.
                        w.flush();
                        
                        wroteLogSize = 33 + 2 + tag.length() + msg.length();
                    }
                } catch (IOException e) {
                }
            }
        }
        
        return wroteLogSize;
    }
    
    /**
     * Returns an empty string for null, or for any cause chain containing UnknownHostException, so
     * such failures log only the message and a trailing newline.
     */
    private static String stackTraceOf(Throwable t) {
        if (t != null) {
            Throwable c = t;
            while (c != null) {
                if (c instanceof UnknownHostException) {
                    return "";
                }
                c = c.getCause();
            }
            
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        }
        
        return "";
    }
    
    private static Writer logWriter;
    private static boolean writeFailed = false;
    private static String processId = Integer.valueOf(Process.myPid()).toString();
    /**
     * This shared SimpleDateFormat is used only inside the MediaLog.class lock in writeLog.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());
    /**
     * The path joins the external storage root, the package name plus '_' when a context exists,
     * "ucmedia_", the pid and ".log". E.g. package com.example.app with pid 1234 gives
     * .../com.example.app_ucmedia_1234.log. FileWriter(String) replaces any existing file of that
     * name.
     */
    private static Writer getLogWriter() { // 外部保证线程安全   
        
        if (logWriter == null && !writeFailed) {
                
            Context context = MediaAppContext.getContext();
            String logPath = new StringBuilder(Environment.getExternalStorageDirectory().getPath())
                .append("/")
                .append(context ==  null ? "" : context.getPackageName() + '_')
                .append("ucmedia_")
                .append(Integer.valueOf(Process.myPid()).toString())
                .append(".log")
                .toString();
            
            try {
                logWriter = new FileWriter(logPath);
                Log.e(LT, "save log to " + logPath);
            } catch (Throwable t) {
                writeFailed = true;
                Log.e(LT, "create " + logPath + " failed", t);
            }
        }
        
        return logWriter;
    }
    
    private static final String LT = "ucmedia.Log";
}
