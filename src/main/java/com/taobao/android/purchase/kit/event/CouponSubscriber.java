/*
 * Opens a coupon page for a purchase extension event. The event is cast to PurchaseExtEvent, a
 * CouponPage is built from its context, and the injected page container receives that page with
 * the event's component and shows it.
 */
package com.taobao.android.purchase.kit.event;

import com.taobao.android.purchase.kit.subpage.CouponPage;
import com.taobao.android.purchase.kit.subpage.PageContainer;
import com.taobao.android.trade.event.Event;
import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.EventSubscriber;
import com.taobao.android.trade.event.ThreadMode;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.Lazy;

public class CouponSubscriber implements EventSubscriber<Event> {
    @ExternalInject
    public Lazy<PageContainer> pageContainerLazy;

    public CouponSubscriber() {
        // Fills the @ExternalInject field, which handleEvent needs before its first call.
        InjectEngine.inject(this);
    }

    public EventResult handleEvent(Event event) {
        // The got flag is reset on every event, before get() is called.
        pageContainerLazy.got = false;
        final PurchaseExtEvent purchaseExtEvent = (PurchaseExtEvent)event;
        final CouponPage page = new CouponPage(purchaseExtEvent.context);
        pageContainerLazy.get().setPage(purchaseExtEvent.context, page, purchaseExtEvent.component).show();
        return new PurchaseExtEventResult(true);
    }

    public ThreadMode getThreadMode() {
        // The handler creates and shows views, so it has to be delivered on the Android main
        // thread.
        return ThreadMode.MainThread;
    }
}
