/*
 * Flips the selected flag of the CouponComponent carried by the event and always reports success.
 */
package com.taobao.android.purchase.kit.event;

import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.trade.event.EventResult;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.CouponComponent;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

public class CheckCouponSubscriber extends AbsSubscriber {
    @Override
    public EventResult handleEvent(PurchaseEvent event) {
        UnifyLog.e("CheckCouponSubscriber", "handleEvent");
        super.handleEvent(event);

        CouponComponent couponComponent = (CouponComponent) event.component;
        // Each event flips the flag once, so two events in a row restore the original selection.
        couponComponent.setSelected(!couponComponent.getSelected());
        return EventResult.SUCCESS;
    }
}
