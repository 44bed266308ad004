package com.taobao.gateway.event;

import com.taobao.android.trade.event.Event;
import com.taobao.gateway.env.context.ActionContext;
import com.taobao.gateway.ui.GatewayUIAction;
import com.taobao.homepage.event.HomePageEventIDs;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The end of a gateway action: result 1 success, 2 failure, with the containers' redraws. Its
 * subscriber tells the action's caller once, however many subscribers the center holds.
 */
public class UiRefreshEvent implements Event {
    public final int result;
    public final ActionContext actionContext;
    public final List<GatewayUIAction> uiActions;
    final AtomicBoolean delivered = new AtomicBoolean();

    public UiRefreshEvent(int result, ActionContext actionContext, List<GatewayUIAction> uiActions) {
        this.result = result;
        this.actionContext = actionContext;
        this.uiActions = uiActions;
    }

    @Override
    public int getEventId() {
        return HomePageEventIDs.EVENT_UI_REFRESH;
    }

    @Override
    public Object getParam() {
        return actionContext;
    }
}
