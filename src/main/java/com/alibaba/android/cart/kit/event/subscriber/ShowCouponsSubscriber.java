/*
 * Shows a shop's promotion float layer. Only the coupon event id is accepted. When the network is
 * down it toasts an error and fails. For a CartShopComponent parameter it builds a
 * CartPromotionFloatLayer with the page track listener and has the engine show it.
 */
package com.alibaba.android.cart.kit.event.subscriber;

import android.widget.Toast;

import com.alibaba.android.cart.kit.core.AbsCartSubscriber;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.alibaba.android.cart.kit.extra.promotion.CartPromotionFloatLayer;
import com.alibaba.android.cart.kit.model.CartShopComponent;
import com.alibaba.android.cart.kit.protocol.widget.ACKWidgetFactory;
import com.alibaba.android.cart.kit.track.UserTrackManager;
import com.alibaba.android.cart.kit.utils.Network;
import com.taobao.android.trade.event.EventResult;
import com.taobao.htao.android.R;

/**
 * 查看商家优惠信息
 */
public class ShowCouponsSubscriber extends AbsCartSubscriber {
    @Override
    protected boolean canHandleThisEvent(CartEvent event) {
        // Both tests must pass: the base class's own filter and a match on EVENT_BIZ_SHOW_COUPON.
        return super.canHandleThisEvent(event) && event.getEventId() == EventDefs.EVENT_BIZ_SHOW_COUPON;
    }

    @Override
    protected EventResult onHandleEvent(CartEvent event) {

        // The network check runs before the parameter is inspected, so an offline tap fails with a
        // toast even when the parameter is wrong.
        if (!Network.available(event.getContext())) {
            ACKWidgetFactory.showToast(event.getContext(), R.string.ack_msg_network_error, Toast.LENGTH_SHORT);
            return EventResult.FAILURE;
        }

        EventResult result;

        Object o = event.getParam();

        // instanceof is false for null, so a missing parameter falls through to FAILURE.
        if (o instanceof CartShopComponent) {
            CartShopComponent cartShop = (CartShopComponent) o;
            CartPromotionFloatLayer cartPromotionLayer =
                    new CartPromotionFloatLayer(event.getContext(), cartShop, UserTrackManager.getPageTrackListener(event.getEngine()));
            event.getEngine().showFloatLayer(cartPromotionLayer);
            result = EventResult.SUCCESS;
        } else {
            result = EventResult.FAILURE;
        }

        return result;
    }
}
