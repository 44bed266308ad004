package com.taobao.gateway.event;

import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.EventSubscriber;
import com.taobao.android.trade.event.ThreadMode;
import com.taobao.gateway.env.context.ActionContext;
import com.taobao.gateway.track.LogTrack;
import com.taobao.gateway.ui.GatewayUICallback;

/**
 * Tells a gateway action's caller of its end on the main thread: the redraws on success, else its
 * error, each with the type the caller asked for.
 */
public class UiRefreshSubscriber implements EventSubscriber<UiRefreshEvent> {

    @Override
    public EventResult handleEvent(UiRefreshEvent event) {
        ActionContext context = event.actionContext;
        if (context == null || context.listener == null || !event.delivered.compareAndSet(false, true)) {
            return EventResult.FAILURE;
        }
        GatewayUICallback listener = context.listener;
        LogTrack.logi("gateway.UiRefresh", "page=" + context.page + " type=" + context.originRequestType + " result=" + event.result);
        if (event.result == 1) {
            listener.onSuccess(event.uiActions, context.originRequestType, context.customParams);
        } else {
            listener.onError(context.originRequestType, context.customParams);
        }
        return EventResult.SUCCESS;
    }

    @Override
    public ThreadMode getThreadMode() {
        return ThreadMode.MainThread;
    }
}
