/*
 * Date-change callback that passes each scrolled-to time, in milliseconds, to the component's
 * weekday check and returns its Pair unchanged.
 */
package com.taobao.android.purchase.ext.event.subscriber;

import android.util.Pair;

import com.taobao.android.purchase.ext.event.panel.datepicker.DatePickerComponent;
import com.taobao.android.purchase.ext.event.panel.datepicker.DatePickerPanel;

class DatePickerSubscriber$2 implements DatePickerPanel.OnDateChangedListener {
    DatePickerComponent datePickerComponent;

    public Pair<Boolean, String> onDateChanged(long setDate) {
        return this.datePickerComponent.isValidWeekday(setDate);
    }
}
