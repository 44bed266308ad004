/*
 * Handles the change-address choice of a township reminder. It unblocks the order and opens the
 * address editor through an injected NavigateProtocol. The constructor hands the object to
 * InjectEngine, and each event reads the navigator through the Lazy wrapper.
 */
package com.taobao.android.purchase.kit.event;

import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.tao.purchase.definition.NavigateProtocol;
import com.taobao.android.trade.event.EventResult;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.Lazy;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TownRemindComponent;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

/**
 * 乡镇地址提示修改地址事件订阅类
 */
public class TownRemindUpdateSubscriber extends AbsSubscriber {

    @ExternalInject
    public Lazy<NavigateProtocol> navigator;

    public TownRemindUpdateSubscriber() {
        InjectEngine.inject(this);
    }

    @Override
    public EventResult handleEvent(PurchaseEvent event) {
        UnifyLog.e("TownRemindUpdateSubscriber", "handleEvent");

        // With no navigator available the event still returns SUCCESS. The unblock step below is
        // skipped, so the component's block flag stays as it was.
        if (navigator.get() == null) {
            return EventResult.SUCCESS;
        }

        TownRemindComponent cmp = (TownRemindComponent) event.component;
        cmp.setBlockOrder(false);
        navigator.get().openAddressEditor(event.context, cmp, 16);

        return EventResult.SUCCESS;
    }
}
