/*
 * Flips the checked state of the event's ToggleComponent and always reports success.
 */
package com.taobao.android.purchase.kit.event;

import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.trade.event.EventResult;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.ToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

public class CheckToggleSubscriber extends AbsSubscriber {
    @Override
    public EventResult handleEvent(PurchaseEvent event) {
        UnifyLog.e("CheckToggleSubscriber", "handleEvent");
        super.handleEvent(event);

        ToggleComponent toggleComponent = (ToggleComponent) event.component;
        // Works only if the event's component is a ToggleComponent; any other type makes the cast
        // above throw ClassCastException.
        toggleComponent.setChecked(!toggleComponent.isChecked());

        return EventResult.SUCCESS;
    }
}
