/*
 * Callback that PurchaseEventHandler invokes for each dispatched event of its registered type.
 */
package com.taobao.android.purchase.core.event.base;

public interface IPurchaseSubscriber {
    void handleEvent(PurchaseEvent event);
}
