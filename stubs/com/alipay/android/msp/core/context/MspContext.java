/*
 * Stand-in for the Alipay cashier SDK's order context (com.alipay.android.msp.core.context.MspContext):
 * one running payment, its statistics and the actions handed to it.
 */
package com.alipay.android.msp.core.context;

import com.alipay.android.msp.drivers.actions.EventAction;
import com.alipay.android.msp.framework.statisticsv2.StatisticInfo;

import java.util.ArrayList;
import java.util.List;

public class MspContext {
    private final int mBizId;
    private final StatisticInfo mStatisticInfo = new StatisticInfo();
    private final List<EventAction> mActions = new ArrayList<>();

    public MspContext(int bizId) {
        mBizId = bizId;
    }

    public int getBizId() {
        return mBizId;
    }

    public StatisticInfo getStatisticInfo() {
        return mStatisticInfo;
    }

    public synchronized void onEventAction(EventAction action) {
        mActions.add(action);
    }

    public synchronized List<EventAction> getEventActions() {
        return new ArrayList<>(mActions);
    }
}
