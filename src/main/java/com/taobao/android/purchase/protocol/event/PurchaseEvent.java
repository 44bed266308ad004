/*
 * Event posted by the click listeners in EventLinker, carrying a context, a component and an
 * integer id fixed at construction.
 */
package com.taobao.android.purchase.protocol.event;

import android.content.Context;

import com.taobao.android.trade.event.Event;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;

public class PurchaseEvent implements Event {
    public Context context;
    public Component component;
    /**
     * Not set by the constructor, so getParam returns null until a caller assigns it.
     */
    public Object param;
    private int eventId;
    public PurchaseEvent(Context context, Component component, int id) {
        this.context = context;
        this.component = component;
        this.eventId = id;
    }

    @Override
    public int getEventId() {
        return eventId;
    }

    @Override
    public Object getParam() {
        return param;
    }
}
