/*
 * Opens a quantity edit dialog for the component in the event's first argument, using the second
 * argument, a view, to reach the hosting activity.
 */
package com.taobao.tao.purchase.event;

import android.app.Activity;
import android.view.View;

import com.taobao.android.magic.event.DefaultEvent;
import com.taobao.android.magic.event.Subscriber;
import com.taobao.tao.purchase.ui.dialog.QuantityEditDialog;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.QuantityComponent;

public class EditQuantitySubscriber implements Subscriber<DefaultEvent> {
    @Override
    public void inform(DefaultEvent event) {
        Object[] args = event.getArgs();
        final QuantityComponent quantityComponent = (QuantityComponent) args[0];
        View anchor = (View) args[1];


        // The cast requires the view to sit inside an Activity, which the dialog needs as its
        // host.
        Activity context = (Activity) anchor.getContext();

        QuantityEditDialog dialog = new QuantityEditDialog(context);
        dialog.show(quantityComponent);

    }
}
