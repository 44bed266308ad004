/*
 * Opens an installment picker panel for a purchase event. The handler parses the picker JSON from
 * the event fields and loads it into a fresh InstallmentPickerComponent through initOriginalData.
 * It then gives a confirm callback the event, the same fields object and this subscriber, and that
 * callback writes the result back into those fields and triggers linkage.
 */
package com.taobao.android.purchase.ext.event.subscriber;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.purchase.core.event.BaseSubscriber;
import com.taobao.android.purchase.core.event.base.PurchaseEvent;
import com.taobao.android.purchase.ext.event.KeyConstants;
import com.taobao.android.purchase.ext.event.panel.installment.InstallmentPickerComponent;
import com.taobao.android.purchase.ext.event.panel.installment.InstallmentPickerPanel;

public class InstallmentPickerSubscriber extends BaseSubscriber {
    public InstallmentPickerSubscriber() {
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
        // With no fields, or a mapping value that parses to null, the method returns and no panel
        // opens.
        if (data == null) {
            return;
        }
        InstallmentPickerComponent component = new InstallmentPickerComponent();
        component.initOriginalData(data);
        InstallmentPickerSubscriber$1 onConfirm = new InstallmentPickerSubscriber$1();
        onConfirm.event = event;
        onConfirm.fields = fields;
        onConfirm.subscriber = this;
        InstallmentPickerPanel panel = new InstallmentPickerPanel(mContext);
        panel.setOnPanelConfirmListener(onConfirm);
        panel.show(component);
    }
}
