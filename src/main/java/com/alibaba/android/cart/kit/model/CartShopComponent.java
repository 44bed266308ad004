/*
 * Shop row model that holds a reference to the engine's ShopComponent. It extends the SDK
 * Component by its full name, and EditableShopComponent subclasses it.
 */
package com.alibaba.android.cart.kit.model;

import com.taobao.wireless.trade.mcart.sdk.co.biz.ShopComponent;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

/**
 * 列表中的一行店铺：包着引擎的ShopComponent
 */
public class CartShopComponent extends com.taobao.wireless.trade.mcart.sdk.co.Component {

    private ShopComponent mShopComponent;

    public CartShopComponent(CartFrom from) {
        super(from);
    }

    public ShopComponent getShopComponent() {
        return mShopComponent;
    }

    public void setShopComponent(ShopComponent shopComponent) {
        mShopComponent = shopComponent;
    }
}
