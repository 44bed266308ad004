/*
 * Shows a gift picker popup, built on the tapped item view's context, for the gift activity
 * component carried in a generic event.
 */
package com.taobao.tao.purchase.event;

import android.view.View;

import com.taobao.android.magic.event.DefaultEvent;
import com.taobao.android.magic.event.Subscriber;
import com.taobao.tao.purchase.ui.popup.GiftPickerView;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ActivityComponent;

public class SelectGiftSubscriber implements Subscriber<DefaultEvent> {
    @Override
    public void inform(DefaultEvent event) {
        // The args must hold the ActivityComponent at index 0 and the item View at index 1; any
        // other shape fails with a cast or index exception.
        Object[] objects = event.getArgs();
        ActivityComponent giftComponent = (ActivityComponent) objects[0];
        View itemView = (View) objects[1];
        GiftPickerView deliveryView = new GiftPickerView(itemView.getContext());
        deliveryView.show(itemView, giftComponent);
    }
}
