/*
 * A show-similar subscriber that adds the https: scheme to a String parameter that starts with
 * "//" before the parent class handles the event. For a String parameter it builds a new event
 * with the same id, engine and extras. Any other parameter is passed through unchanged.
 */
package com.taobao.android.trade.cart.event;

import android.text.TextUtils;

import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.event.subscriber.ShowSimilarSubscriber;
import com.taobao.android.trade.event.EventResult;

public class CartSimilarSubscriber extends ShowSimilarSubscriber {
    @Override
    protected EventResult onHandleEvent(CartEvent event) {
        Object param = event.getParam();
        EventResult eventResult = null;
        if (param instanceof String) {
            CartEvent.Builder builder = CartEvent.Builder.of(event.getEventId(), event
                    .getEngine()).putExtraByMap(event.getExtras()).putParam(addScheme((String)param));
            eventResult = super.onHandleEvent(builder.build());
        } else {
            eventResult = super.onHandleEvent(event);
        }
        return eventResult;
    }

    private static String addScheme(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("//")) {
                return "https:" + url;
            }
        }

        return url;
    }
}
