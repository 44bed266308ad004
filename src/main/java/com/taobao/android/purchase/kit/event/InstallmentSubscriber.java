/*
 * Opens an installment picker for a purchase extension event. The event must be a
 * PurchaseExtEvent, and both its context and its component go into a new InstallmentPickerPage.
 * The injected page container is then set to that page and shown.
 */
package com.taobao.android.purchase.kit.event;

import com.taobao.android.purchase.kit.subpage.InstallmentPickerPage;
import com.taobao.android.purchase.kit.subpage.PageContainer;
import com.taobao.android.trade.event.Event;
import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.EventSubscriber;
import com.taobao.android.trade.event.ThreadMode;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.Lazy;

public class InstallmentSubscriber implements EventSubscriber<Event> {
    @ExternalInject
    public Lazy<PageContainer> pageContainerLazy;

    public InstallmentSubscriber() {
        InjectEngine.inject(this);
    }

    public EventResult handleEvent(Event event) {
        // The got flag on the lazy container is cleared on each event, before get() is called.
        pageContainerLazy.got = false;
        final PurchaseExtEvent purchaseExtEvent = (PurchaseExtEvent)event;
        // The picker gets the component directly, while the container receives the same component
        // again in setPage.
        final InstallmentPickerPage page = new InstallmentPickerPage(purchaseExtEvent.context, purchaseExtEvent.component);
        pageContainerLazy.get().setPage(purchaseExtEvent.context, page, purchaseExtEvent.component).show();
        return new PurchaseExtEventResult(true);
    }

    public ThreadMode getThreadMode() {
        // Main thread delivery is needed because the handler builds and shows views.
        return ThreadMode.MainThread;
    }
}
