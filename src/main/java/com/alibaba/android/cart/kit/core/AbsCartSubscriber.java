/*
 * Base cart event subscriber. handleEvent returns FAILURE for events that fail canHandleThisEvent
 * and passes the rest to onHandleEvent, and every event is delivered on the main thread.
 */
package com.alibaba.android.cart.kit.core;

import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.EventSubscriber;
import com.taobao.android.trade.event.ThreadMode;

@SuppressWarnings("rawtypes")
public abstract class AbsCartSubscriber implements EventSubscriber<CartEvent> {
    @Override
    public final EventResult handleEvent(CartEvent event) {
        if (!canHandleThisEvent(event)) {
            return EventResult.FAILURE;
        }
        return onHandleEvent(event);
    }

    @Override
    public final ThreadMode getThreadMode() {
        return ThreadMode.MainThread;
    }

    protected abstract EventResult onHandleEvent(CartEvent event);

    /**
     * Subclasses that override this without calling super lose the null checks on the event,
     * engine and context.
     */
    protected boolean canHandleThisEvent(CartEvent event) {
        if (event == null || event.getEngine() == null || event.getContext() == null) {
            return false;
        }
        return true;
    }
}
