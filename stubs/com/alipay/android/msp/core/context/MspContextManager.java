/*
 * Stand-in for the Alipay cashier SDK's context registry (com.alipay.android.msp.core.context.MspContextManager):
 * the running payments by order id.
 */
package com.alipay.android.msp.core.context;

import android.util.SparseArray;

/**
 * Synchronized singleton map of order id to MspContext; reusing an id replaces the context.
 */
public class MspContextManager {
    private static final MspContextManager INSTANCE = new MspContextManager();
    private final SparseArray<MspContext> mContexts = new SparseArray<>();

    public static MspContextManager getInstance() {
        return INSTANCE;
    }

    public synchronized void addMspContext(int bizId, MspContext context) {
        mContexts.put(bizId, context);
    }

    public synchronized void removeMspContext(int bizId) {
        mContexts.remove(bizId);
    }

    public synchronized MspContext getMspContextByBizId(int bizId) {
        return mContexts.get(bizId);
    }
}
