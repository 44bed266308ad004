/*
 * Singleton IANLog that forwards every log call to a delegate set through setProxy. The delegate
 * is static, so setting it through the instance affects all callers. Until a delegate is set,
 * every log method throws NullPointerException.
 */
package com.alibaba.anynetwork.log;

public class LogProxy implements IANLog {

    private static LogProxy instance = new LogProxy();

    private LogProxy() {

    }

    private static IANLog sharkLog;

    public void setProxy(IANLog proxy) {
        // Replaces the delegate for all later calls; passing null makes logging throw again.
        LogProxy.sharkLog = proxy;
    }

    public static LogProxy getInstance() {
        return instance;
    }

    @Override
    public void v(String tag, String log) {
        sharkLog.v(tag, log);
    }

    @Override
    public void d(String tag, String log) {
        sharkLog.d(tag, log);
    }

    @Override
    public void i(String tag, String log) {
        sharkLog.i(tag, log);
    }

    @Override
    public void w(String tag, String log) {
        sharkLog.w(tag, log);
    }

    @Override
    public void e(String tag, String log) {
        sharkLog.e(tag, log);
    }

    @Override
    public void e(String tag, String log, Throwable throwable) {
        sharkLog.e(tag, log, throwable);
    }

    @Override
    public void w(String tag, String log, Throwable throwable) {
        sharkLog.w(tag, log, throwable);
    }
}
