/*
 * Wraps a URL together with the context and component, and passes the fixed event id up to the
 * PurchaseEvent constructor.
 */
package com.taobao.android.purchase.kit.event;

import android.content.Context;

import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

/** Asks OpenUrlSubscriber (event 1015) to open url for a component. */
public class OpenUrlEvent extends PurchaseEvent {

    public static final int EVENT_ID = 1015;

    public String url;

    public OpenUrlEvent(Context context, Component component, String url) {
        super(context, component, EVENT_ID);
        // Stored as given, with no null or format check.
        this.url = url;
    }
}
