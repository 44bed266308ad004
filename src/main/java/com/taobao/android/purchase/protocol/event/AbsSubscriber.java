/*
 * Base subscriber for PurchaseEvent that does nothing by default: handleEvent returns null, and
 * getThreadMode asks for ThreadMode.MainThread unless a subclass overrides it.
 */
package com.taobao.android.purchase.protocol.event;

import com.taobao.android.trade.event.EventResult;
import com.taobao.android.trade.event.EventSubscriber;
import com.taobao.android.trade.event.ThreadMode;

public abstract class AbsSubscriber implements EventSubscriber<PurchaseEvent> {

  @Override
  public EventResult handleEvent(PurchaseEvent event) {
    return null;
  }

  @Override
  public ThreadMode getThreadMode() {
    return ThreadMode.MainThread;
  }

}
