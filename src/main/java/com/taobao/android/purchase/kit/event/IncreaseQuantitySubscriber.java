/*
 * Raises the event's QuantityComponent by one step while it is below the maximum; otherwise it
 * shows a centered short toast.
 */
package com.taobao.android.purchase.kit.event;

import android.view.Gravity;
import android.widget.Toast;

import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.trade.event.EventResult;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.QuantityComponent;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

public class IncreaseQuantitySubscriber extends AbsSubscriber {
    @Override
    public EventResult handleEvent(PurchaseEvent event) {
        super.handleEvent(event);

        QuantityComponent quantityComponent = (QuantityComponent) event.component;
        // Logs the quantity read before the comparison and any increase.
        UnifyLog.e("IncreaseQuantitySubscriber", "handleEvent", "quantity", String.valueOf(quantityComponent.getQuantity()));
        // For example, with max 5, quantity 4 is increased, while quantity 5 goes to the toast
        // branch.
        if (quantityComponent.getQuantity() < quantityComponent.getMax()) {
            quantityComponent.increaseQuantity();
        } else {
            Toast toast = Toast.makeText(event.context, "已达到最大购买数量", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        // Returns SUCCESS on both branches, whether or not the quantity changed.
        return EventResult.SUCCESS;
    }
}
