/*
 * Handles a delivery-date event by opening a ShipDatePickerPanel for the event's
 * ShipDatePickerComponent. It returns SUCCESS right after the panel is shown.
 */
package com.taobao.android.purchase.kit.event;

import android.app.Activity;

import com.taobao.android.purchase.kit.view.panel.ShipDatePickerPanel;
import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.trade.event.EventResult;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ShipDatePickerComponent;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

/**
 * 送货时间选择器事件订阅类
 */
public class ShipDatePickerSubscriber extends AbsSubscriber{

    @Override
    public EventResult handleEvent(PurchaseEvent event) {
        UnifyLog.e("ShipDatePickerSubscriber", "handleEvent");
        super.handleEvent(event);
        // The event must carry a ShipDatePickerComponent and an Activity context, or these casts
        // throw ClassCastException.
        ShipDatePickerComponent model = (ShipDatePickerComponent) event.component;
        Activity activity = (Activity) event.context;
        ShipDatePickerPanel panel = new ShipDatePickerPanel(activity);
        panel.show(model);
        return EventResult.SUCCESS;
    }
}
