/*
 * Opens a ShopPromotionDetailPanel for the event's ShopPromotionDetailComponent and returns
 * SUCCESS after showing it.
 */
package com.taobao.android.purchase.kit.event;

import android.app.Activity;

import com.taobao.android.purchase.kit.view.panel.ShopPromotionDetailPanel;
import com.taobao.android.purchase.protocol.event.AbsSubscriber;
import com.taobao.android.purchase.protocol.event.PurchaseEvent;
import com.taobao.android.trade.event.EventResult;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ShopPromotionDetailComponent;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

public class OpenShopPromotionDetailSubscriber extends AbsSubscriber {
    @Override
    public EventResult handleEvent(PurchaseEvent event) {
        UnifyLog.e("OpenShopPromotionDetailSubscriber", "handleEvent");
        super.handleEvent(event);

        // Both casts depend on the sender: the component must be a ShopPromotionDetailComponent
        // and the context an Activity.
        ShopPromotionDetailComponent component = (ShopPromotionDetailComponent) event.component;
        Activity activity = (Activity) event.context;
        // Each event creates its own panel instance rather than reusing one.
        ShopPromotionDetailPanel shopPromotionDetailPanel = new ShopPromotionDetailPanel(activity);
        shopPromotionDetailPanel.show(component);
        return EventResult.SUCCESS;
    }
}
