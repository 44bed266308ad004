/*
 * Shows a ship-date picker popup, built on the tapped item view's context, for the delivery method
 * component carried in a generic event.
 */
package com.taobao.tao.purchase.event;

import android.view.View;

import com.taobao.android.magic.event.DefaultEvent;
import com.taobao.android.magic.event.Subscriber;
import com.taobao.tao.purchase.ui.popup.ShipDatePickerView;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;

public class SelectShipDateSubscriber implements Subscriber<DefaultEvent> {
    @Override
    public void inform(DefaultEvent event) {
        // The args must hold the DeliveryMethodComponent at index 0 and the item View at index 1;
        // any other shape fails with a cast or index exception.
        Object[] objects = event.getArgs();
        DeliveryMethodComponent deliveryComponent = (DeliveryMethodComponent) objects[0];
        View itemView = (View) objects[1];
        ShipDatePickerView deliveryView = new ShipDatePickerView(itemView.getContext());
        deliveryView.show(itemView, deliveryComponent);
    }
}
