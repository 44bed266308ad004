/*
 * Switches the event's engine into edit-all mode through its SessionState service, then refreshes
 * the engine, and always returns SUCCESS.
 */
package com.alibaba.android.cart.kit.event.subscriber;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.AbsCartSubscriber;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.core.ICartAdapter;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.SessionState;
import com.taobao.android.trade.event.EventResult;

public class EditAllSubscriber extends AbsCartSubscriber {
    @Override
    protected EventResult onHandleEvent(CartEvent cartEvent) {
        AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> engine = cartEvent.getEngine();
        SessionState sessionState = engine.getService(SessionState.class);
        sessionState.editAll();
        // The refresh runs only after editAll() has changed the session state.
        engine.refresh();
        return EventResult.SUCCESS;
    }
}
