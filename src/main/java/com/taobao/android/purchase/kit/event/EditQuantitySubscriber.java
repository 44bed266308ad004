/*
 * Opens a QuantityEditDialog filled from the event's QuantityComponent so the user can type a
 * count directly. It returns FAILURE only when no component is attached.
 */
package com.taobao.android.purchase.kit.event;

import android.app.Activity;

import com.taobao.android.purchase.kit.view.dialog.QuantityEditDialog;
import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.trade.event.EventResult;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.QuantityComponent;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

public class EditQuantitySubscriber extends AbsSubscriber {
    @Override
    public EventResult handleEvent(PurchaseEvent event) {
        UnifyLog.e("EditQuantitySubscriber", "handleEvent");
        super.handleEvent(event);

        QuantityComponent quantityComponent = (QuantityComponent) event.component;
        // A null component is the only case that fails. The cast above lets null through, so this
        // check is reached.
        if (quantityComponent == null) {
            return EventResult.FAILURE;
        } else {
            QuantityEditDialog dialog = new QuantityEditDialog();
            // The dialog is filled from the component before any title is set or the dialog is
            // shown.
            dialog.fillData(quantityComponent);

            dialog.setDisplayTitle(true);
            dialog.setTitle(R.string.purchase_edit_count_title);
            final Activity activity = (Activity) event.context;
            // Shown through the Activity's platform FragmentManager with an empty tag, so the
            // event context must be an Activity.
            dialog.show(activity.getFragmentManager(), "");
            return EventResult.SUCCESS;
        }
    }
}
