/*
 * A global bus subscriber that turns purchase events into trade actions. The singleton is created
 * when the class loads and binds itself to TBus in its constructor, so onBuyEvent then receives
 * events posted to group "global". Event type 0 parses the query of a buy URL into a map and
 * builds an order from it. Type 1 hands the event's args to DeliveryService. Any other type is
 * ignored.
 */
package com.taobao.htao.android.bundle.trade;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.taffy.bus.TBusBuilder;
import com.alibaba.taffy.bus.annotation.Subscribe;
import com.alibaba.taffy.core.StandardCharsets;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.net.URLEncodedUtil;
import com.taobao.htao.android.bundle.trade.delivery.service.DeliveryService;
import com.taobao.htao.android.bundle.trade.order.OrderService;
import com.taobao.htao.android.common.event.PurchaseBuyEvent;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

public class TradeEventController {
    private static final String TAG = "TradeEventController";

    private static TradeEventController sInstance = new TradeEventController();

    public TradeEventController() {
        // Every instance binds itself, including any created directly through this public
        // constructor rather than getInstance.
        TBusBuilder.instance().bind(this);
    }

    public static TradeEventController getInstance() {
        return sInstance;
    }

    @Subscribe(group = "global")
    public void onBuyEvent(PurchaseBuyEvent event) {
        int eventType = event.getEventType();
        switch (eventType) {
        case 0:
            Bundle bundle = event.getArgs();
            Activity mainActivity = event.getActivity();
            // When the key is missing the URL is "", which new URI accepts, so parsing still runs,
            // on a URI with no query.
            String buyUrl = bundle.getString("buyUrl", "");
            Map<String, String> arg;
            try {
                arg = URLEncodedUtil.parse(new URI(buyUrl), StandardCharsets.UTF_8.name());
            } catch (URISyntaxException e) {
                // On a malformed URL the event is logged and dropped; no order is built.
                TLog.e(TAG, "handle PurchaseBuyEvent failed : " + e);
                break;
            }
            OrderService.buildOrder(mainActivity, OrderService.convertToBuildOrderDO(arg));
            break;
        case 1:
            DeliveryService.onDeliveryDispatched(event.getActivity(), event.getArgs());
            break;
            default:
        }
    }

}
