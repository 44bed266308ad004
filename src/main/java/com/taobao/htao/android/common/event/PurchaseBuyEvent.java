/*
 * Event handing a Bundle of arguments and the originating Activity to a receiver, tagged with a
 * type that selects buying or choosing delivery.
 */
package com.taobao.htao.android.common.event;

import android.app.Activity;
import android.os.Bundle;

/**
 * Set the Item to buy
 *
 */
public class PurchaseBuyEvent {
    private final Bundle args;
    private final Activity activity;
    private final int eventType; // 0 购买 1 选择配送方式

    /**
     * Values for eventType; the constructor accepts any int without checking it against these.
     */
    public static final int EVENT_TYPE_BUY = 0;
    public static final int EVENT_TYPE_CHOOSE_DELIVERY = 1;

    /**
     * @param args
     * @param activity
     */
    public PurchaseBuyEvent(Bundle args, Activity activity) {
        // Defaults to the buy type.
        this(args, activity, EVENT_TYPE_BUY);
    }

    public PurchaseBuyEvent(Bundle args, Activity activity, int eventType) {
        this.args = args;
        this.activity = activity;
        this.eventType = eventType;
    }

    public Bundle getArgs() {
        return args;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getEventType() {
        return eventType;
    }
}
