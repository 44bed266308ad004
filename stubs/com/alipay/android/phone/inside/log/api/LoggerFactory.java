/*
 * Stand-in for the Alipay inside SDK's log API (inside.log.api.LoggerFactory): trace, behaviour
 * and exception logs, which the SDK uploads to its log server, are written to logcat.
 */
package com.alipay.android.phone.inside.log.api;

import android.util.Log;

import com.alipay.android.phone.inside.log.api.behavior.BehaviorType;
import com.alipay.android.phone.inside.log.api.ex.ExceptionEnum;

import java.util.Arrays;

public class LoggerFactory {
    private static final TraceLogger sTraceLogger = new TraceLogger();
    private static final BehaviorLogger sBehaviorLogger = new BehaviorLogger();
    private static final ExceptionLogger sExceptionLogger = new ExceptionLogger();

    public static TraceLogger getTraceLogger() {
        return sTraceLogger;
    }

    public static BehaviorLogger getBehaviorLogger() {
        return sBehaviorLogger;
    }

    public static ExceptionLogger getExceptionLogger() {
        return sExceptionLogger;
    }

    private static String text(Object msg) {
        return msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
    }

    public static class TraceLogger {
        public void print(String tag, Object msg) {
            Log.v(tag, text(msg));
        }

        public void info(String tag, Object msg) {
            Log.i(tag, text(msg));
        }

        public void error(String tag, Object msg) {
            Log.e(tag, text(msg));
        }
    }

    public static class BehaviorLogger {
        public void addBehavior(String biz, BehaviorType type, String name, String... params) {
            Log.i("inside.behavior", biz + "|" + type + "|" + name + "|" + Arrays.toString(params));
        }
    }

    public static class ExceptionLogger {
        public void addException(String biz, String name, Object... details) {
            StringBuilder sb = new StringBuilder(biz).append('|').append(name);
            for (Object detail : details) {
                sb.append('|').append(text(detail));
            }
            Log.w("inside.exception", sb.toString());
        }

        public void addException(ExceptionEnum level, String biz, String name, Throwable t) {
            addException(biz, name, level, t);
        }
    }
}
