/*
 * Opens the URL carried by an OpenUrlEvent through an injected NavigateProtocol and asks to be run
 * on the main thread. Other event types and a missing navigator are skipped, but SUCCESS is still
 * returned.
 */
package com.taobao.android.purchase.kit.event;

import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.tao.purchase.definition.NavigateProtocol;
import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.ThreadMode;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.Lazy;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

public class OpenUrlSubscriber extends AbsSubscriber {
    /**
     * Filled in by InjectEngine in the constructor; get() yields the navigator, or null when none
     * is available.
     */
    @ExternalInject
    public Lazy<NavigateProtocol> navigator;

    public OpenUrlSubscriber() {
        // Injection has to run at construction, because handleEvent dereferences navigator without
        // a null check on the Lazy itself.
        InjectEngine.inject(this);
    }

    @Override
    public EventResult handleEvent(PurchaseEvent event) {
        UnifyLog.e("OpenUrlSubscriber", "handleEvent");
        super.handleEvent(event);

        // A null navigator skips navigation rather than failing the event.
        if (navigator.get() != null) {
            // Only OpenUrlEvent carries a url, so any other PurchaseEvent posted with this id does
            // nothing here.
            if (event instanceof OpenUrlEvent) {
                OpenUrlEvent openUrlEvent = (OpenUrlEvent) event;
                navigator.get().openUrl(openUrlEvent.context, openUrlEvent.url);
            }
        }
        return EventResult.SUCCESS;
    }

    @Override
    public ThreadMode getThreadMode() {
        // Navigation touches the UI, so this handler reports MainThread as its thread mode.
        return ThreadMode.MainThread;
    }
}
