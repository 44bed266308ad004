/*
 * Shows a MultiSelectPanel for the event's MultiSelectComponent, with the event context as its
 * Activity.
 */
package com.taobao.android.purchase.kit.event;

import android.app.Activity;

import com.taobao.android.purchase.kit.view.panel.MultiSelectPanel;
import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.trade.event.EventResult;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.MultiSelectComponent;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

public class MultiSelectSubscriber extends AbsSubscriber {
    @Override
    public EventResult handleEvent(PurchaseEvent event) {
        UnifyLog.e("MultiSelectSubscriber", "handleEvent");
        super.handleEvent(event);

        MultiSelectComponent multiselectComponent = (MultiSelectComponent) event.component;
        // A new panel is created for each event, so no panel state carries over between taps.
        MultiSelectPanel multiSelectPanel = new MultiSelectPanel((Activity) event.context);
        multiSelectPanel.show(multiselectComponent);
        // Success is returned right after show(), before any selection is made.
        return EventResult.SUCCESS;
    }
}
