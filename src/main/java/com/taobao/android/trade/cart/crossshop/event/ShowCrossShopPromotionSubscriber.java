/*
 * Handles the cross-shop promotion list event by opening an H5PromotionFloatLayer for the event's
 * PromotionBarComponent. When the network is unavailable, it shows a toast instead and opens no
 * layer.
 */
package com.taobao.android.trade.cart.crossshop.event;

import android.widget.Toast;

import com.alibaba.android.cart.kit.core.AbsCartSubscriber;
import com.alibaba.android.cart.kit.core.CartEvent;
import com.alibaba.android.cart.kit.event.EventDefs;
import com.alibaba.android.cart.kit.utils.Network;
import com.taobao.android.trade.cart.crossshop.H5PromotionFloatLayer;
import com.taobao.android.trade.event.EventResult;
import com.taobao.wireless.trade.mcart.sdk.co.biz.PromotionBarComponent;

/*
 *   点击跨店促销事件  点击促销信息
 */
public class ShowCrossShopPromotionSubscriber extends AbsCartSubscriber {

    @Override
    protected boolean canHandleThisEvent(CartEvent event) {
        // Accepts only events that pass the base check and carry
        // EVENT_BIZ_CROSS_SHOP_PROMOTION_LIST.
        return super.canHandleThisEvent(event)
                && event.getEventId() == EventDefs.EVENT_BIZ_CROSS_SHOP_PROMOTION_LIST;
    }

    @Override
    protected EventResult onHandleEvent(CartEvent event) {
        Object obj = event.getParam();
        // Stays FAILURE for any other parameter, including null, because instanceof is false for
        // null.
        EventResult eventResult = EventResult.FAILURE;

        if (obj instanceof PromotionBarComponent) {
            // Success is reported once the parameter type matches, even when the offline branch
            // only shows a toast.
            eventResult = EventResult.SUCCESS;

            if (!Network.available(event.getContext())) {
                // 网络不给力提示
                Toast.makeText(event.getContext(), "亲，您的网络状况不太好哦!", Toast.LENGTH_SHORT).show();
            } else {
                // A new layer is built for each event, using the event's context and this
                // component's URL.
                H5PromotionFloatLayer couponFloatLayer = new H5PromotionFloatLayer(event.getContext(), (PromotionBarComponent) obj);

                event.getEngine().showFloatLayer(couponFloatLayer);
            }
        }
        return eventResult;
    }
}
