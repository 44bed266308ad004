/*
 * Implements the trade event callback with both the completion hook and the exception hook empty,
 * so events routed here have no effect.
 */
package com.taobao.android.trade.cart.sku;

import com.taobao.android.trade.event.EventCallback;
import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.EventSubscriber;

class SkuEventCallback implements EventCallback {

    @Override
    public void onEventComplete(EventResult result, EventSubscriber subscriber) {

    }

    @Override
    public void onEventException(EventSubscriber subscriber) {

    }
}
