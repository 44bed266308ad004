/*
 * Handles an installment event by showing an InstallmentPickerPanel for the event's
 * InstallmentPickerComponent. SUCCESS is returned as soon as the panel is shown, not after a
 * choice is made.
 */
package com.taobao.android.purchase.kit.event;

import android.app.Activity;

import com.taobao.android.purchase.kit.view.panel.InstallmentPickerPanel;
import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.trade.event.EventResult;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

/**
 * 分期选择事件订阅类
 */
public class SelectInstallmentSubscriber extends AbsSubscriber{


    @Override
    public EventResult handleEvent(PurchaseEvent event) {
        UnifyLog.e("SelectInstallmentSubscriber", "handleEvent");
        super.handleEvent(event);
        // Both casts need the event to carry an InstallmentPickerComponent and an Activity
        // context, or they throw ClassCastException.
        InstallmentPickerComponent model = (InstallmentPickerComponent) event.component;
        Activity activity = (Activity) event.context;
        InstallmentPickerPanel panel = new InstallmentPickerPanel(activity);
        panel.show(model);
        return EventResult.SUCCESS;
    }
}
