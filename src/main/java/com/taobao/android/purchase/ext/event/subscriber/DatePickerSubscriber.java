package com.taobao.android.purchase.ext.event.subscriber;

import com.alibaba.android.ultron.trade.event.BaseSubscriber;

/**
 * Subscriber for the date picker; the constructor turns on the base class's frequency control.
 */
public class DatePickerSubscriber extends BaseSubscriber {

    public DatePickerSubscriber() {
        enableControlFrequency();
    }
}
