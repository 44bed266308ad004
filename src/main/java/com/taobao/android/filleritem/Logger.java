/*
 * Static logging front that forwards error messages to an ILogger, by default one writing to
 * android.util.Log, and prefixes every tag with "Cart.". A message is written when the static on
 * flag is true or the current ILogger reports the tag loggable at ERROR level.
 */
package com.taobao.android.filleritem;

import android.util.Log;

import com.taobao.android.filleritem.protocol.ILogger;

public class Logger {

    private static boolean on = false;

    private Logger() {

    }

    private static ILogger logger = DefaultLogger.INSTANCE;


    /**
     * A null argument is ignored, so the current logger stays in place.
     */
    public static void injectOutterLogger(ILogger logger) {
        if (logger != null) {
            Logger.logger = logger;
        }
    }

    public static boolean isLoggable(String tag, int level) {
        return logger.isLoggable(tag, level);
    }

    public static void e(String tag, String content) {
        // The check uses the unprefixed tag, while the output uses "Cart." plus the tag.
        if (on || isLoggable(tag, Log.ERROR)) {
            logger.e("Cart." + tag, content);
        }
    }

    public static void e(String tag, String content, Throwable e) {
        // The two-argument e adds "Cart.", so this overload logs under "Cart." plus the
        // tag.
        e(tag, content + "\n" + Log.getStackTraceString(e));
    }

    private static class DefaultLogger implements ILogger {
        public static final DefaultLogger INSTANCE = new DefaultLogger();

        @Override
        public void e(String tag, String content) {
            Log.e(tag, content);
        }

        @Override
        public boolean isLoggable(String tag, int level) {
            // Only ERROR is loggable, so with this default every e call passes the check.
            return level == Log.ERROR;
        }
    }
}
