package com.taobao.android.shop.features.homepage.render;

import android.view.View;

import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.android.shop.features.homepage.protocol.model.ShopRootModel;

/**
 * The whole shop page: its view is the page's front layout, its children the page's parts.
 */
public class RootModule extends ContainerModule<ShopRootModel> {

    public RootModule(ShopHomePageActivity activity, ShopRootModel model, int resId, View parentView) {
        super(activity, model, resId, parentView);
    }

    @Override
    protected void makeView(int resId) {
        view = activity.getFrontRootView();
        activity.setRootModule(this);
    }
}
