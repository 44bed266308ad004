package com.taobao.android.purchase.kit.event;

import com.taobao.android.trade.event.EventResult;

/** The result of a PurchaseExtEvent handled by an extension subscriber. */
public class PurchaseExtEventResult extends EventResult {

    public PurchaseExtEventResult(boolean success) {
        super(success);
    }
}
