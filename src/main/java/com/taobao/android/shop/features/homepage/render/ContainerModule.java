package com.taobao.android.shop.features.homepage.render;

import android.view.View;

import com.taobao.android.shop.activity.ShopHomePageActivity;
import com.taobao.android.shop.features.homepage.protocol.model.ComponentModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A module whose view holds the modules of its component's children, and hands them the page's
 * stop and destroy.
 */
public abstract class ContainerModule<T extends ComponentModel> extends ShopBaseModule<T> {

    protected List<ShopBaseModule> children;

    public ContainerModule(ShopHomePageActivity activity, T model, int resId, View parentView) {
        super(activity, model, resId, parentView);
    }

    @Override
    protected void bindingViewPayload() {
    }

    @Override
    protected void makeSubView() {
        children = new ArrayList<>();
        for (ComponentModel child : model.childComponentList) {
            ShopBaseModule module = ModuleFactory.makeModule(activity, child, view);
            if (module != null) {
                children.add(module);
            }
        }
    }

    @Override
    public void onStop() {
        if (children != null) {
            for (ShopBaseModule child : children) {
                child.onStop();
            }
        }
    }

    @Override
    public void onDestroy() {
        if (children != null) {
            for (ShopBaseModule child : children) {
                child.onDestroy();
            }
        }
    }
}
