/*
 * Lowers the quantity of the component in the event's first argument, leaving any lower bound to
 * the component's own decreaseQuantity method.
 */
package com.taobao.tao.purchase.event;

import com.taobao.android.magic.event.DefaultEvent;
import com.taobao.android.magic.event.Subscriber;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.QuantityComponent;

public class DecreaseQuantitySubscriber implements Subscriber<DefaultEvent> {

    @Override
    public void inform(DefaultEvent event) {
        Object[] args = event.getArgs();
        QuantityComponent quantityComponent = (QuantityComponent) args[0];
        quantityComponent.decreaseQuantity();
    }
}
