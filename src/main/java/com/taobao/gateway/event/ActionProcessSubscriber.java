/*
 * Hands each posted step to GatewayDispatcher.process on a background thread, where request() may
 * block on the network.
 */
package com.taobao.gateway.event;

import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.EventSubscriber;
import com.taobao.android.trade.event.ThreadMode;
import com.taobao.gateway.dispatch.GatewayDispatcher;

/** Runs a gateway action's next step off the main thread, once per posted step. */
public class ActionProcessSubscriber implements EventSubscriber<ActionProcessEvent> {

    @Override
    public EventResult handleEvent(ActionProcessEvent event) {
        // compareAndSet lets only the first handler run the step. Later handlers, and an event
        // without a context, report FAILURE.
        if (event.actionContext == null || !event.taken.compareAndSet(false, true)) {
            return EventResult.FAILURE;
        }
        GatewayDispatcher.process(event.actionContext);
        return EventResult.SUCCESS;
    }

    @Override
    public ThreadMode getThreadMode() {
        // The network wait in GatewayRequestTask.execute happens on this thread.
        return ThreadMode.BackgroundThread;
    }
}
