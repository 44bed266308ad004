/*
 * Opens a ship-date panel for a purchase event. The handler parses the picker JSON from the event
 * fields into a new SelectDeliveryTime, then hands the event, the same fields object and this
 * subscriber to a confirm callback. That callback writes the confirmed data back into those fields
 * and triggers linkage.
 */
package com.taobao.android.purchase.ext.event.subscriber;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.purchase.core.event.BaseSubscriber;
import com.taobao.android.purchase.core.event.base.PurchaseEvent;
import com.taobao.android.purchase.ext.event.KeyConstants;
import com.taobao.android.purchase.ext.event.panel.shipdatepicker.SelectDeliveryTime;
import com.taobao.android.purchase.ext.event.panel.shipdatepicker.ShipDatePickerPanel;

public class SelectDeliveryTimeSubscriber extends BaseSubscriber {
    public SelectDeliveryTimeSubscriber() {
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
        // Null fields, or a mapping value that parses to null, end the method before any panel is
        // created.
        if (data == null) {
            return;
        }
        SelectDeliveryTime component = new SelectDeliveryTime();
        component.initOriginalData(data);
        // setDefault is called only after initOriginalData has received the parsed data.
        component.setDefault();
        SelectDeliveryTimeSubscriber$1 onConfirm = new SelectDeliveryTimeSubscriber$1();
        onConfirm.event = event;
        onConfirm.fields = fields;
        onConfirm.subscriber = this;
        ShipDatePickerPanel panel = new ShipDatePickerPanel(mContext);
        panel.setOnPanelConfirmListener(onConfirm);
        panel.show(component);
    }
}
