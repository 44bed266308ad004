package com.taobao.android.purchase.core.monitor;

/**
 * Exposes the monitoring flag, page, threshold and start time. Units are not fixed by this
 * interface.
 */
public interface IMonitor {

    /**
     * 是否开始监控
     * @param monitorStart
     */
    void setMonitorStart(boolean monitorStart);

    /**
     * 是否开始监控
     * @return
     */
    boolean isMonitorStart();

    /**
     * 获取监控页面等
     * @return
     */
    String getCurrentPage();

    /**
     * 获取最大阀值
     * @return
     */
    long getMaxThreshold();

    /**
     * 获取开始监控的时刻
     * @return
     */
    long getStartMonitorTime();
}
