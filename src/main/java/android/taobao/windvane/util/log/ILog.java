/*
 * Declares the logging sink that TaoLog forwards to: a plain and a Throwable variant for each of
 * five levels, plus the level check that TaoLog runs before every forwarded call.
 */
package android.taobao.windvane.util.log;

/**
 * WindVane 日志的外部实现（如 TLog），由 TaoLog.setImpl 注入。级别值与 TaoLog.LogLevel 一致
 */
public interface ILog {

    void v(String tag, String msg);

    void v(String tag, String msg, Throwable tr);

    void d(String tag, String msg);

    void d(String tag, String msg, Throwable tr);

    void i(String tag, String msg);

    void i(String tag, String msg, Throwable tr);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);

    /**
     * @param logLevel TaoLog.LogLevel 中的级别值
     */
    boolean isLogLevelEnabled(int logLevel);
}
