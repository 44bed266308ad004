/*
 * Shows a RichSelectPanel for the event's RichSelectComponent, built on the event's Activity, and
 * returns SUCCESS.
 */
package com.taobao.android.purchase.kit.event;

import android.app.Activity;

import com.taobao.android.purchase.kit.view.panel.RichSelectPanel;
import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.trade.event.EventResult;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.RichSelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

public class RichSelectSubscriber extends AbsSubscriber {
    @Override
    public EventResult handleEvent(PurchaseEvent event) {
        UnifyLog.e("RichSelectSubscriber", "handleEvent");
        super.handleEvent(event);

        // The component must be a RichSelectComponent and the context an Activity, or the casts
        // throw ClassCastException.
        RichSelectComponent richSelectComponent = (RichSelectComponent) event.component;
        RichSelectPanel richSelectPanel = new RichSelectPanel((Activity) event.context);
        // Success is reported right after the panel opens, not after the user chooses.
        richSelectPanel.show(richSelectComponent);
        return EventResult.SUCCESS;
    }
}
