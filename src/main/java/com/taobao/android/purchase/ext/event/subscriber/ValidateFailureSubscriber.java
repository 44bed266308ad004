package com.taobao.android.purchase.ext.event.subscriber;

import com.alibaba.android.ultron.trade.event.BaseSubscriber;

/**
 * Unlike the picker subscribers, this one does not call enableControlFrequency.
 */
public class ValidateFailureSubscriber extends BaseSubscriber {
}
