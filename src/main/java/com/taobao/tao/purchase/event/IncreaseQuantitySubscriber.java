/*
 * Raises the quantity of the event's component only while it is below the component's maximum;
 * otherwise it shows a toast saying the requested amount exceeds the purchase limit.
 */
package com.taobao.tao.purchase.event;

import com.taobao.android.magic.event.DefaultEvent;
import com.taobao.android.magic.event.Subscriber;
import com.taobao.tao.purchase.utils.PurchaseUtils;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.QuantityComponent;

public class IncreaseQuantitySubscriber implements Subscriber<DefaultEvent> {

    @Override
    public void inform(DefaultEvent event) {
        Object[] args = event.getArgs();
        QuantityComponent quantityComponent = (QuantityComponent) args[0];
        // For example, quantity 4 with max 5 increments to 5, while quantity 5 with max 5 shows
        // the toast.
        if (quantityComponent.getQuantity() < quantityComponent.getMax()){
            quantityComponent.increaseQuantity();
        }else {
            PurchaseUtils.showToast("您设置的购买数量超过可购上限，按购买上限数重新下单!");
        }
    }
}
