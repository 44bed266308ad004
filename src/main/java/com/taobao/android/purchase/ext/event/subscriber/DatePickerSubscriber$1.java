/*
 * Date-selection callback for the date picker panel. It stores the chosen time in the picker
 * component, writes the component's JSON back into the event fields, then triggers linkage.
 */
package com.taobao.android.purchase.ext.event.subscriber;

import com.taobao.android.purchase.core.event.base.PurchaseEvent;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.purchase.ext.event.panel.datepicker.DatePickerComponent;
import com.taobao.android.purchase.ext.event.panel.datepicker.DatePickerPanel;

class DatePickerSubscriber$1 implements DatePickerPanel.OnDateSelectedListener {
    DatePickerComponent datePickerComponent;
    PurchaseEvent event;
    JSONObject fields;
    /**
     * The handler assigns all four fields before the panel is shown. A field left null fails on
     * the first callback.
     */
    DatePickerSubscriber subscriber;

    public void onDateSelected(long dateInMiles, String period) {
        this.datePickerComponent.setSelectedDate(dateInMiles);
        this.fields.put("mappingData", this.datePickerComponent.getData().toJSONString());
        this.subscriber.mPresenter.getDataManager().respondToLinkage(this.subscriber.mComponent, this.event);
    }
}
