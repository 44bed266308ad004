/*
 * Turns each event and its parameters into one custom analytics hit tagged with the add-on page
 * name and sends it through the default tracker; null params send the bare event.
 */
package com.taobao.android.trade.cart.addon.impl;

import com.taobao.android.filleritem.protocol.Tracker;
import com.taobao.android.trade.cart.addon.CartAddOnActivity;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

/**
 * Sends the add-on list's user events (item_click, add_cart, show_detail_info) to analytics under
 * the add-on page's name.
 */
public class TrackerImpl implements Tracker {

    @Override
    public void track(String event, Map<String, String> params) {
        UTHitBuilders.UTCustomHitBuilder hitBuilder = new UTHitBuilders.UTCustomHitBuilder(event);
        hitBuilder.setEventPage(CartAddOnActivity.ADDON_PAGE_NAME);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each map entry becomes one hit property with the same key and value.
                hitBuilder.setProperty(entry.getKey(), entry.getValue());
            }
        }
        UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
    }
}
