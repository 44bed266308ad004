package com.taobao.aiimage.sdk.common.log;

/**
 * Static logging facade. Every call is silently dropped until an IMLog is installed.
 */
public class MLog {

    private static IMLog imLog = null;

    /**
     * 设置日志操作
     * @param mLog 日志操作
     * @param isCover 是否覆盖
     */
    public static void setMLog(IMLog mLog, boolean isCover) {
        // The first call always stores the argument. Later calls replace it only when isCover is
        // true.
        if (imLog == null) {
            imLog = mLog;
        } else {
            if (isCover) {
                imLog = mLog;
            }
        }
    }

    /**
     * Debug
     * @param tag String
     * @param msgs Object...
     */
    public static void logd(String tag, Object... msgs) {
        if (imLog != null) {
            // The varargs array is passed on as-is, so the implementation gets the original
            // elements, not a nested array.
            imLog.logd(tag, msgs);
        }
    }

    /**
     * Error
     * @param tag String
     * @param content Object...
     */
    public static void loge(String tag, Object... content) {
        if (imLog != null) {
            imLog.loge(tag, content);
        }
    }

    /**
     * Error
     * @param tag String
     * @param content Object
     * @param throwable Throwable
     */
    public static void loge(String tag, Object content, Throwable throwable) {
        if (imLog != null) {
            imLog.loge(tag, content, throwable);
        }
    }
}
