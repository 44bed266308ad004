/*
 * Opens a gift picker panel for a purchase event. The handler builds an ActivityComponent from the
 * parsed mapping JSON and wires a confirm callback that holds the event, the same fields object
 * and this subscriber. The callback writes the choice back into those fields and triggers linkage.
 */
package com.taobao.android.purchase.ext.event.subscriber;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.purchase.core.event.BaseSubscriber;
import com.taobao.android.purchase.core.event.base.PurchaseEvent;
import com.taobao.android.purchase.ext.event.KeyConstants;
import com.taobao.android.purchase.ext.event.panel.gift.ActivityComponent;
import com.taobao.android.purchase.ext.event.panel.gift.GiftPickerPanel;

public class SelectGiftSubscriber extends BaseSubscriber {

    public SelectGiftSubscriber() {
        enableControlFrequency();
    }

    /**
     * The panel shows the event's mappingData (the picker's JSON); its choice goes back there and
     * the page is sent again.
     */
    @Override
    protected void onHandleEvent(PurchaseEvent event) {
        JSONObject fields = getEventFields();
        JSONObject data = fields == null ? null : JSON.parseObject(fields.getString(KeyConstants.MAPPING_DATA));
        // Missing fields, or a value that parses to null, return early with no panel.
        if (data == null) {
            return;
        }
        ActivityComponent component = new ActivityComponent(data);
        SelectGiftSubscriber$1 onConfirm = new SelectGiftSubscriber$1();
        onConfirm.event = event;
        onConfirm.fields = fields;
        onConfirm.subscriber = this;
        GiftPickerPanel panel = new GiftPickerPanel(mContext);
        panel.setOnPanelConfirmListener(onConfirm);
        panel.show(component);
    }
}
