package com.taobao.android.purchase.kit.event;

import android.content.Context;

import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** An event of the extension holders (gift, coupon, installment, ...) with its event id. */
public class PurchaseExtEvent extends PurchaseEvent {

    public PurchaseExtEvent(Context context, Component component, int id) {
        super(context, component, id);
    }
}
