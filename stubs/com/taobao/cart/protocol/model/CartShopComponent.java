// Stand-in for the cart SDK's list row of one shop (com.taobao.cart.protocol.model.CartShopComponent):
// wraps the engine's ShopComponent with the shop's edit state; called members only.
package com.taobao.cart.protocol.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ShopComponent;

public class CartShopComponent extends Component {

    private final ShopComponent mShopComponent;
    private boolean mEditStatus;

    public CartShopComponent(ShopComponent shopComponent) {
        super(shopComponent != null ? shopComponent.getData() : new JSONObject());
        mShopComponent = shopComponent;
        if (shopComponent != null) {
            setParent(shopComponent.getParent());
        }
    }

    public ShopComponent getShopComponent() {
        return mShopComponent;
    }

    public boolean getEditStatus() {
        return mEditStatus;
    }

    public void setEditStatus(boolean editStatus) {
        mEditStatus = editStatus;
    }
}
