/*
 * Shows a date picker panel for the date component in the event's first argument and wires two
 * listeners back to that component. A chosen date is stored as its selected date, and date changes
 * reported by the panel are checked through the component's weekday validation. A profiler click
 * event is committed before the panel appears.
 */
package com.taobao.tao.purchase.event;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.taobao.android.magic.event.DefaultEvent;
import com.taobao.android.magic.event.Subscriber;
import com.taobao.tao.purchase.ui.panel.DatePickerPanel;
import com.taobao.tao.purchase.utils.PurchaseProfiler;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.DatePickerComponent;

public class SelectDateSubscriber implements Subscriber<DefaultEvent> {
    @Override
    public void inform(DefaultEvent event) {
        Object[] args = event.getArgs();
        final DatePickerComponent datePickerComponent = (DatePickerComponent) args[0];
        View anchor = (View) args[1];

        Context context = anchor.getContext();
        DatePickerPanel datePickerPanel = new DatePickerPanel((Activity) context);
        datePickerPanel.setOnDateSelectedListener(new DatePickerPanel.OnDateSelectedListener() {
            @Override
            public void onDateSelected(long timeInMillis, String timeValue) {
                datePickerComponent.setSelectedDate(timeInMillis);
            }
        });

        datePickerPanel.setOnDateChangedListener(new DatePickerPanel.OnDateChangedListener() {
            @Override
            public Pair<Boolean, String> onDateChanged(long timeInMillis) {
                // The returned pair carries a validity flag and a string, passed back to the panel
                // unchanged.
                return datePickerComponent.isValidWeekday(timeInMillis);
            }
        });

        PurchaseProfiler.commitDatePickerClickedEvent();
        datePickerPanel.show(datePickerComponent.getDatePickerBase());
    }
}
