/*
 * Flips the checked state of the event's InstallmentToggleComponent and always reports success.
 */
package com.taobao.android.purchase.kit.event;

import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.trade.event.EventResult;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentToggleComponent;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

public class CheckInstallmentToggleSubscriber extends AbsSubscriber {
    @Override
    public EventResult handleEvent(PurchaseEvent event) {
        UnifyLog.e("CheckInstallmentToggleSubscriber", "handleEvent");
        super.handleEvent(event);

        InstallmentToggleComponent installmentToggleComponent = (InstallmentToggleComponent) event.component;
        // The new state is the negation of the current one, so true becomes false and false
        // becomes true.
        installmentToggleComponent.setChecked(!installmentToggleComponent.isChecked());
        return EventResult.SUCCESS;
    }
}
