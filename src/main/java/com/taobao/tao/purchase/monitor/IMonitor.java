/*
 * Exposes a monitor's start flag and time, maximum threshold, downgrade flag and current page.
 */
package com.taobao.tao.purchase.monitor;

public interface IMonitor {
    long getMaxThreshold();

    void setMonitorStart(boolean monitorStart);

    long getStartMonitorTime();

    boolean isMonitorStart();

    boolean isDowngrade();

    String getCurrentPage();
}
