/*
 * Opens a CouponPanel showing the event's CouponComponent and returns SUCCESS once the panel is
 * shown.
 */
package com.taobao.android.purchase.kit.event;

import android.app.Activity;

import com.taobao.android.purchase.kit.view.panel.CouponPanel;
import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.trade.event.EventResult;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.CouponComponent;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

public class OpenCouponDetailSubscriber extends AbsSubscriber {
    @Override
    public EventResult handleEvent(PurchaseEvent event) {
        UnifyLog.e("OpenCouponDetailSubscriber", "handleEvent");
        super.handleEvent(event);

        // The same CouponComponent type is flipped by CheckCouponSubscriber; this handler only
        // displays it.
        CouponComponent component = (CouponComponent) event.component;
        Activity activity = (Activity) event.context;
        // A new panel is built on the event's Activity each time the event arrives.
        CouponPanel couponPanel = new CouponPanel(activity);
        couponPanel.show(component);
        return EventResult.SUCCESS;
    }
}
