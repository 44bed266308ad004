package com.taobao.android.shop.features.homepage.render;

import android.view.View;

import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.android.shop.features.homepage.protocol.model.ComponentModel;

/**
 * The page body: its parts are laid out in the page's front layout.
 */
public class BodyModule extends ContainerModule<ComponentModel> {

    public BodyModule(ShopHomePageActivity activity, ComponentModel model, int resId, View parentView) {
        super(activity, model, resId, parentView);
    }

    @Override
    protected void makeView(int resId) {
        view = parentView;
    }
}
