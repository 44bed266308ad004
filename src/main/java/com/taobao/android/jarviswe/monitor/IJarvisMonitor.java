/*
 * Contract for reporting a task's timing costs under a business code.
 */
package com.taobao.android.jarviswe.monitor;

public interface IJarvisMonitor {

    void walleTotalTimeReport(String bizCode, String taskName, long cost, long allCost);
}
