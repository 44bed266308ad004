package com.taobao.android.shop.features.homepage.render;

import android.view.View;

import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.android.shop.features.homepage.protocol.model.BottomMenuModel;
import com.taobao.android.shop.features.homepage.request.ShopMenuClient;
import com.taobao.android.shop.features.homepage.request.ShopMenuListener;
import com.taobao.android.shop.features.homepage.request.ShopMenuParams;

/**
 * The page's bottom menu component: asks the menu API for the seller's menu (the component's
 * payload may name its pageId); ShopMenuListener builds the menu from the answer.
 */
public class ShopBottomMenuModule extends ShopBaseModule<BottomMenuModel> {

    private ShopMenuClient client;
    /** The client holds its listener weakly: kept here until the answer comes. */
    private ShopMenuListener listener;

    public ShopBottomMenuModule(ShopHomePageActivity activity, BottomMenuModel model, int resId, View parentView) {
        super(activity, model, resId, parentView);
    }

    @Override
    protected void makeView(int resId) {
    }

    @Override
    protected void bindingViewPayload() {
        long sellerId = activity.enterParams == null ? 0 : activity.enterParams.getSellerIdWithLongNum();
        Long pageId = model.payload == null ? null : model.payload.getLong("pageId");
        client = new ShopMenuClient();
        listener = new ShopMenuListener(activity);
        client.execute(new ShopMenuParams(sellerId, pageId == null ? 0 : pageId, 0), listener, null);
    }

    @Override
    public void onDestroy() {
        if (client != null) {
            client.cancel();
        }
    }
}
