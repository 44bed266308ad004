/*
 * Carries one step of an action to ActionProcessSubscriber, under the action-processor event id,
 * with the context as its parameter.
 */
package com.taobao.gateway.event;

import com.taobao.android.trade.event.Event;
import com.taobao.gateway.env.context.ActionContext;
import com.taobao.homepage.event.HomePageEventIDs;

import java.util.concurrent.atomic.AtomicBoolean;

/** A gateway action to run its next step (GatewayDispatcher.dispatch posts it). */
public class ActionProcessEvent implements Event {
    public final ActionContext actionContext;
    /**
     * Set on the first handling, so a posted step runs at most once, however many subscribers
     * receive it.
     */
    final AtomicBoolean taken = new AtomicBoolean();

    public ActionProcessEvent(ActionContext actionContext) {
        this.actionContext = actionContext;
    }

    @Override
    public int getEventId() {
        return HomePageEventIDs.EVENT_ACTION_PROCESSOR;
    }

    @Override
    public Object getParam() {
        return actionContext;
    }
}
