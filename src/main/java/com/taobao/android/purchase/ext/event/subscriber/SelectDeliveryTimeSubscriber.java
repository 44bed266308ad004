package com.taobao.android.purchase.ext.event.subscriber;

import com.alibaba.android.ultron.trade.event.BaseSubscriber;

/**
 * Turns on the base class's frequency control, as the other picker subscribers do.
 */
public class SelectDeliveryTimeSubscriber extends BaseSubscriber {
    public SelectDeliveryTimeSubscriber() {
        enableControlFrequency();
    }
}
