/*
 * Forwards each message to TaoLog at info level, which is written whatever the tag's loggable
 * setting.
 */
package android.taobao.util;

/**
 * 性能监控（Telescope）相关的日志，写入 TaoLog
 */
public class TelescopeLog {

    public static void log(String tag, String msg) {
        TaoLog.Logi(tag, msg);
    }
}
