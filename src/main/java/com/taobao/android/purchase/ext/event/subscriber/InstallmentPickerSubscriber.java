package com.taobao.android.purchase.ext.event.subscriber;

import com.alibaba.android.ultron.trade.event.BaseSubscriber;

/**
 * Like the other picker subscribers, this one turns on frequency control in its constructor.
 */
public class InstallmentPickerSubscriber extends BaseSubscriber {
    public InstallmentPickerSubscriber() {
        enableControlFrequency();
    }
}
