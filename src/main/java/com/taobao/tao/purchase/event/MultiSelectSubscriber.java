/*
 * Opens a multi-select panel for the component given as the event's first argument, hosting it in
 * the activity behind the anchor view in the second argument.
 */
package com.taobao.tao.purchase.event;

import android.app.Activity;
import android.view.View;

import com.taobao.android.magic.event.DefaultEvent;
import com.taobao.android.magic.event.Subscriber;
import com.taobao.tao.purchase.ui.panel.MultiSelectPanel;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.MultiSelectComponent;

/**
 * multiselect subscriber.
 */
public class MultiSelectSubscriber implements Subscriber<DefaultEvent> {
    @Override
    public void inform(DefaultEvent event) {
        Object[] args = event.getArgs();

        final MultiSelectComponent multiselectComponent = (MultiSelectComponent) args[0];
        View anchor = (View) args[1];

        Activity context = (Activity) anchor.getContext();

        // Unlike the single-select handler, no selection listener is set before the panel is
        // shown.
        MultiSelectPanel dialog = new MultiSelectPanel(context);

        dialog.show(multiselectComponent);
    }
}
