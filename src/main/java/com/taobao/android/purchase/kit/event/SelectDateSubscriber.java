/*
 * Opens a DatePickerPanel for the event's DatePickerComponent. It wires two callbacks: one stores
 * the chosen date on the component, the other asks the component whether a date being scrolled to
 * is allowed. The panel is fed from the component's date picker base, and SUCCESS is returned as
 * soon as it is shown.
 */
package com.taobao.android.purchase.kit.event;

import android.app.Activity;
import android.util.Pair;

import com.taobao.android.purchase.kit.view.panel.DatePickerPanel;
import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.trade.event.EventResult;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.DatePickerComponent;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

/**
 * 选择日期
 */
public class SelectDateSubscriber extends AbsSubscriber {
    @Override
    public EventResult handleEvent(final PurchaseEvent event) {
        UnifyLog.e("SelectDateSubscriber", "handleEvent");
        super.handleEvent(event);

        // Declared final because both anonymous listeners below read it after this method has
        // returned.
        final DatePickerComponent datePickerComponent = (DatePickerComponent) event.component;

        final DatePickerPanel dialog = new DatePickerPanel((Activity) event.context);
        dialog.setOnDateSelectedListener(new DatePickerPanel.OnDateSelectedListener() {
            @Override
            public void onDateSelected(long date, String text) {
                // Only the long date is stored; the display text passed alongside it is ignored.
                datePickerComponent.setSelectedDate(date);
            }
        });
        dialog.setOnDateChangedListener(new DatePickerPanel.OnDateChangedListener() {
            @Override
            public Pair<Boolean, String> onDateChanged(long date) {
                // Lets the component judge each changed date. The returned pair gives a validity
                // flag and a message string.
                return datePickerComponent.isValidWeekday(date);
            }
        });

        // Both listeners are set before show(), so the first change or selection already reaches
        // the component.
        dialog.show(datePickerComponent.getDatePickerBase());

        return EventResult.SUCCESS;
    }
}
