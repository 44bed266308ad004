/*
 * Lowers the event's QuantityComponent by one step, or shows a centered short toast when the
 * quantity already equals the minimum.
 */
package com.taobao.android.purchase.kit.event;

import android.view.Gravity;
import android.widget.Toast;

import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.trade.event.EventResult;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.QuantityComponent;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

public class DecreaseQuantitySubscriber extends AbsSubscriber {
    @Override
    public EventResult handleEvent(PurchaseEvent event) {
        super.handleEvent(event);

        QuantityComponent quantityComponent = (QuantityComponent) event.component;
        // Logs the quantity as it was before any change.
        UnifyLog.e("DecreaseQuantitySubscriber", "handleEvent", "quantity", String.valueOf(quantityComponent.getQuantity()));
        // For example, quantity 3 with min 1 is decreased, while quantity 1 with min 1 goes to the
        // toast branch.
        if (quantityComponent.getQuantity() != quantityComponent.getMin()) {
            quantityComponent.decreaseQuantity();
        } else {
            Toast toast = Toast.makeText(event.context, "当前已经是最小购买数量", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

        // Returns SUCCESS on both branches, including when the toast is shown and nothing changes.
        return EventResult.SUCCESS;
    }
}
