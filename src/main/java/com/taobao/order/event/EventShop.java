/*
 * Handles the enter-shop event (type 9). It opens the seller's shop when a StorageComponent is
 * present, then passes 'seller' and the main order id to the inherited setCode.
 */
package com.taobao.order.event;

import android.text.TextUtils;

import com.taobao.android.order.kit.event.EventParam;
import com.taobao.order.helper.NavigateHelper;

public class EventShop extends AbsOrderSubscriber {

    public EventShop(HandlerParam param) {
        super(param);
    }

    protected boolean onClickHandlerInternal(int evt, EventParam eventParam, HandlerParam param) {
        boolean isDone = false;
        if (evt == 9) {
            if (eventParam.getStorageComponent() != null) {
                NavigateHelper.navigate2ShopBySellerId(param.getAct(), eventParam.getStorageComponent().getSellerId());
            }
            // Without a component the entry is 'orderId=' with an empty value, and the event still
            // counts as handled.
            String orderId = eventParam.getStorageComponent() == null ? "" : eventParam.getStorageComponent().getMainOrderId();
            setCode("seller", "orderId=" + (TextUtils.isEmpty(orderId) ? "" : orderId));
            isDone = true;
        }
        return isDone;
    }
}
