/*
 * Handles confirmation of a township-address reminder by editing the event's TownRemindComponent.
 * The order is no longer blocked, and the town is marked to be saved. No panel or navigation is
 * involved.
 */
package com.taobao.android.purchase.kit.event;

import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.trade.event.EventResult;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TownRemindComponent;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

/**
 * 乡镇地址提示确认事件订阅类
 */
public class TownRemindConfirmSubscriber extends AbsSubscriber{

    @Override
    public EventResult handleEvent(PurchaseEvent event) {
        UnifyLog.e("TownRemindConfirmSubscriber", "handleEvent");
        // The event's component must be a TownRemindComponent, or the cast throws.
        TownRemindComponent cmp = (TownRemindComponent) event.component;
        cmp.setBlockOrder(false);
        cmp.setNeedSaveTown(true);
        return EventResult.SUCCESS;
    }
}
