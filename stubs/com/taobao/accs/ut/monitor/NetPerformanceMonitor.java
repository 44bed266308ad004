/*
 * Stand-in for the ACCS push channel's timing record of one message (com.taobao.accs.ut.monitor.
 * NetPerformanceMonitor), which travels with the message intent: the time it reached the business.
 */
package com.taobao.accs.ut.monitor;

import java.io.Serializable;

public class NetPerformanceMonitor implements Serializable {
    public long toAccsTime;

    public void onToAccsTime() {
        toAccsTime = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "NetPerformanceMonitor{toAccsTime=" + toAccsTime + "}";
    }
}
