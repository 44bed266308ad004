/*
 * Opens a date picker panel for a purchase event and routes the user's choice back into that
 * event. The handler parses the picker JSON from the event fields into one DatePickerComponent. It
 * shares that component with a selection callback and a change callback, then shows the panel with
 * it, so every callback reads and updates the same object. The selection callback also holds this
 * subscriber so it can reach mPresenter and mComponent.
 */
package com.taobao.android.purchase.ext.event.subscriber;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.purchase.core.event.BaseSubscriber;
import com.taobao.android.purchase.core.event.base.PurchaseEvent;
import com.taobao.android.purchase.ext.event.KeyConstants;
import com.taobao.android.purchase.ext.event.panel.datepicker.DatePickerComponent;
import com.taobao.android.purchase.ext.event.panel.datepicker.DatePickerPanel;

public class DatePickerSubscriber extends BaseSubscriber {

    public DatePickerSubscriber() {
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
        // If the event fields are null, or the mapping value parses to null, the method returns
        // without showing a panel.
        if (data == null) {
            return;
        }
        DatePickerComponent datePickerComponent = new DatePickerComponent(data);
        DatePickerSubscriber$1 onSelected = new DatePickerSubscriber$1();
        onSelected.datePickerComponent = datePickerComponent;
        onSelected.event = event;
        onSelected.fields = fields;
        onSelected.subscriber = this;
        DatePickerSubscriber$2 onChanged = new DatePickerSubscriber$2();
        onChanged.datePickerComponent = datePickerComponent;
        DatePickerPanel panel = new DatePickerPanel(mContext);
        panel.setOnDateSelectedListener(onSelected);
        panel.setOnDateChangedListener(onChanged);
        panel.show(datePickerComponent);
    }
}
