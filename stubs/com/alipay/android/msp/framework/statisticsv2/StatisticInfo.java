/*
 * Stand-in for the Alipay cashier SDK's per-order statistics (com.alipay.android.msp.framework.statisticsv2.StatisticInfo):
 * the events of one order, kept in memory.
 */
package com.alipay.android.msp.framework.statisticsv2;

import com.alipay.android.msp.framework.statisticsv2.model.StEvent;

import java.util.ArrayList;
import java.util.List;

public class StatisticInfo {
    private final List<StEvent> events = new ArrayList<>();

    public synchronized void addEvent(StEvent event) {
        events.add(event);
    }

    public synchronized List<StEvent> getEvents() {
        return new ArrayList<>(events);
    }
}
