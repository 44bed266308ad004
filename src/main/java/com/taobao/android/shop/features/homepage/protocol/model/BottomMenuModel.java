/*
 * Component model for the bottom menu that adds no fields and no decoding. It holds only what
 * ComponentModel.init copies from the fetched component: the type, the action and effect ids, and
 * the raw payload.
 */
package com.taobao.android.shop.features.homepage.protocol.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.shop.features.homepage.protocol.types.ComponentType;
import com.taobao.android.shop.features.homepage.request.ShopFetchResult;

import tb.ComponentRegistry;

/**
 * 底部菜单
 */
public class BottomMenuModel extends ComponentModel {

    static {
        ComponentRegistry.register(2044019543);
    }

    public BottomMenuModel(ShopFetchResult.Component origin, ComponentType type, JSONObject root) {
        super(origin, type, root);
    }
}
