/*
 * Opens a single-select panel listing a delivery component's options and writes a chosen option's
 * id back to the component. The panel reports selections through a static nested listener that
 * holds the context and component in public fields, which must be set before the panel is shown.
 */
package com.taobao.tao.purchase.event;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.taobao.android.magic.event.DefaultEvent;
import com.taobao.android.magic.event.Subscriber;
import com.taobao.tao.purchase.ui.panel.SingleSelectPanel;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodOption;

public class SelectDeliverySubscriber implements Subscriber<DefaultEvent> {

    @Override
    public void inform(DefaultEvent event) {
        Object[] args = event.getArgs();

        final DeliveryMethodComponent deliveryComponent = (DeliveryMethodComponent) args[0];
        View anchor = (View) args[1];

        Context context = anchor.getContext();

        SingleSelectPanel<DeliveryMethodComponent, DeliveryMethodOption> dialog = new SingleSelectPanel<DeliveryMethodComponent, DeliveryMethodOption>(
                (Activity) context);

        // The fields are assigned right after construction; onOptionSelected would throw a
        // NullPointerException if deliveryComponent were left null.
        OnSelectListener listener = new OnSelectListener();
        listener.context = context;
        listener.deliveryComponent = deliveryComponent;

        dialog.setOnSelectListener(listener);

        dialog.show(deliveryComponent);
    }

    private static class OnSelectListener implements
            SingleSelectPanel.OnSelectListener {

        public Context context;
        public DeliveryMethodComponent deliveryComponent;
        /**
         * Holds the option found for the last reported id, or null when that id matched none.
         */
        private DeliveryMethodOption curSelectedOption;

        @Override
        public void onOptionSelected(String selectedId) {
            curSelectedOption = deliveryComponent.getOptionById(selectedId);
            // An id that matches no option leaves the current selection unchanged.
            if (curSelectedOption != null) {
                deliveryComponent.setSelectedId(selectedId);
            }
        }
    }
}
