/*
 * Opens a selection panel for a CTSecDeliveryComponent and writes the option the user picks back
 * into that component through a listener.
 */
package com.taobao.android.purchase.kit.event;

import android.app.Activity;

import com.taobao.android.purchase.kit.view.panel.CTSecDeliverySelectPanel;
import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.trade.event.EventResult;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.CTSecDeliveryComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.CTSecDeliverySelectOption;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

public class CTSecDeliverySelectSubscriber extends AbsSubscriber {

    @Override
    public EventResult handleEvent(PurchaseEvent event) {
        UnifyLog.e("CTSecDeliverySelectSubscriber", "handleEvent");
        super.handleEvent(event);

        // The event must carry a CTSecDeliveryComponent and an Activity context, or these casts
        // throw ClassCastException.
        final CTSecDeliveryComponent selectComponent = (CTSecDeliveryComponent) event.component;
        final Activity activity = (Activity) event.context;

        CTSecDeliverySelectPanel<CTSecDeliveryComponent, CTSecDeliverySelectOption> panel = new CTSecDeliverySelectPanel<CTSecDeliveryComponent, CTSecDeliverySelectOption>(activity);
        // The listener runs after show(), whenever the user picks an option. It stores only the
        // option id on the component.
        panel.setOnSelectListener(new CTSecDeliverySelectPanel.OnSelectListener() {
            @Override
            public void onOptionSelected(String id) {
                selectComponent.setSelectedId(id);
            }
        });
        panel.show(selectComponent);

        // Returns SUCCESS as soon as the panel is shown, before any choice has been made.
        return EventResult.SUCCESS;
    }

}
