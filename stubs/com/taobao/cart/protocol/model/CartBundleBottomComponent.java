// Stand-in for the cart SDK's bottom row of one bundle (com.taobao.cart.protocol.model.CartBundleBottomComponent):
// the bundle's shop (its gather-order hint) and the bundle's promotion; called members only.
package com.taobao.cart.protocol.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.PromotionComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ShopComponent;

public class CartBundleBottomComponent extends Component {

    private final ShopComponent mShopComponent;
    private final PromotionComponent mPromotionComponent;

    public CartBundleBottomComponent(ShopComponent shopComponent, PromotionComponent promotionComponent) {
        super(new JSONObject());
        mShopComponent = shopComponent;
        mPromotionComponent = promotionComponent;
    }

    public ShopComponent getShopComponent() {
        return mShopComponent;
    }

    public PromotionComponent getPromotionComponent() {
        return mPromotionComponent;
    }
}
