/*
 * Process-wide singleton that maps integer bizId keys to per-trade TradeLogicData; every access is
 * synchronized on the one instance, so different threads can add, look up and remove entries
 * without interleaving.
 */
package com.alipay.android.app.logic;

import android.util.SparseArray;

/**
 * 各笔交易（bizId）收单过程中的临时数据
 */
public class TradeLogicManager {
    private static TradeLogicManager sInstance;

    private final SparseArray<TradeLogicData> mLogicData = new SparseArray<TradeLogicData>();

    public static synchronized TradeLogicManager getInstance() {
        if (sInstance == null) {
            sInstance = new TradeLogicManager();
        }
        return sInstance;
    }

    public synchronized boolean hasLogicData(int bizId) {
        return mLogicData.get(bizId) != null;
    }

    public synchronized void addLogicData(int bizId, TradeLogicData data) {
        // put replaces any entry already stored for the same bizId.
        mLogicData.put(bizId, data);
    }

    public synchronized TradeLogicData getLogicData(int bizId) {
        // Returns null when nothing was added for bizId, or when it has since been removed.
        return mLogicData.get(bizId);
    }

    public synchronized void removeLogicData(int bizId) {
        mLogicData.remove(bizId);
    }
}
