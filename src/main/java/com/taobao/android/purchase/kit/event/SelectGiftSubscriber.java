/*
 * Handles a gift-selection event by showing a GiftPickerPanel for the event's ActivityComponent.
 * It reports SUCCESS as soon as the panel is shown, without waiting for the user's choice.
 */
package com.taobao.android.purchase.kit.event;

import android.app.Activity;

import com.taobao.android.purchase.kit.view.panel.GiftPickerPanel;
import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.trade.event.EventResult;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ActivityComponent;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

/**
 * 赠品选择事件订阅类
 */
public class SelectGiftSubscriber extends AbsSubscriber {
    public SelectGiftSubscriber() {
    }

    @Override
    public EventResult handleEvent(PurchaseEvent event) {
        UnifyLog.e("SelectGiftSubscriber", "handleEvent");
        super.handleEvent(event);

        // The component must be an ActivityComponent and the context an Activity, or these casts
        // throw ClassCastException.
        ActivityComponent model = (ActivityComponent) event.component;
        Activity activity = (Activity) event.context;
        GiftPickerPanel panel = new GiftPickerPanel(activity);
        panel.show(model);
        return EventResult.SUCCESS;
    }

}
