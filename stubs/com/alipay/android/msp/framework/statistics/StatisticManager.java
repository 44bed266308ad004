/*
 * Stand-in for the Alipay cashier SDK's statistics manager (com.alipay.android.msp.framework.statistics.StatisticManager),
 * whose reports go to the payment server. Here one manager per order id keeps its field events in memory;
 * none exists until the cashier creates one for an order.
 */
package com.alipay.android.msp.framework.statistics;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class StatisticManager {
    private static final SparseArray<StatisticManager> MANAGERS = new SparseArray<>();
    private static int sCurrentBizId = -1;

    private final List<String[]> fieldEvents = new ArrayList<>();

    public static synchronized StatisticManager create(int bizId) {
        StatisticManager manager = new StatisticManager();
        MANAGERS.put(bizId, manager);
        sCurrentBizId = bizId;
        return manager;
    }

    public static synchronized StatisticManager getInstance(int bizId) {
        return MANAGERS.get(bizId);
    }

    public static synchronized int getCurrentBizId() {
        return sCurrentBizId;
    }

    public synchronized void putFieldEvent(int type, String[] fields) {
        fieldEvents.add(fields);
    }
}
