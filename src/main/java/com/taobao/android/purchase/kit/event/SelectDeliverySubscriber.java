/*
 * Handles a delivery-method event by opening a single-choice panel over the event's
 * DeliveryMethodComponent and writing the chosen id back into that component. A new panel and a
 * new listener are built for each event. The listener is given the component and attached to the
 * panel, and only then is the panel shown.
 */
package com.taobao.android.purchase.kit.event;

import android.app.Activity;
import android.content.Context;

import com.taobao.android.purchase.kit.view.panel.SingleSelectPanel;
import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.trade.event.EventResult;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodOption;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

public class SelectDeliverySubscriber extends AbsSubscriber {

        @Override
        public EventResult handleEvent(PurchaseEvent event) {
            UnifyLog.e("SelectDeliverySubscriber", "handleEvent");
            super.handleEvent(event);
            // The event's component must be a DeliveryMethodComponent and its context an Activity,
            // or these casts throw ClassCastException.
            final DeliveryMethodComponent deliveryComponent = (DeliveryMethodComponent) event.component;
            SingleSelectPanel<DeliveryMethodComponent, DeliveryMethodOption> dialog =
                    new SingleSelectPanel<DeliveryMethodComponent, DeliveryMethodOption>((Activity) event.context);
            OnSelectListener onSelectListene = new OnSelectListener();
            onSelectListene.context = event.context;
            onSelectListene.deliveryComponent = deliveryComponent;
            // The listener is attached before show, so a pick made in the panel already reaches
            // the component.
            dialog.setOnSelectListener(onSelectListene);
            dialog.show(deliveryComponent);
            return EventResult.SUCCESS;
        }

    private static class OnSelectListener implements SingleSelectPanel.OnSelectListener {
        public Context context;
        public DeliveryMethodComponent deliveryComponent;

        private DeliveryMethodOption curSelectedOption;
        @Override
        public void onOptionSelected(String selectedId) {
            // An id that matches no option of the component leaves its selected id unchanged.
            curSelectedOption = deliveryComponent.getOptionById(selectedId);
            if (curSelectedOption != null) {
                deliveryComponent.setSelectedId(selectedId);
            }
        }
    }
}
