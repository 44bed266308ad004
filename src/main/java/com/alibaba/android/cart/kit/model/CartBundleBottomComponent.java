/*
 * Row model that closes a bundle, holding the shop and its promotion component.
 * BundleSplitJoinRule builds it from the bundle's shop and the last promotion it saw.
 */
package com.alibaba.android.cart.kit.model;

import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.PromotionComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ShopComponent;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

/**
 * 一组商品的底部行：店铺的凑单提示与优惠
 */
public class CartBundleBottomComponent extends Component {

    private ShopComponent mShopComponent;
    /**
     * Null when the bundle had no promotion component.
     */
    private PromotionComponent mPromotionComponent;

    public CartBundleBottomComponent(CartFrom from) {
        super(from);
    }

    public ShopComponent getShopComponent() {
        return mShopComponent;
    }

    public void setShopComponent(ShopComponent shopComponent) {
        mShopComponent = shopComponent;
    }

    public PromotionComponent getPromotionComponent() {
        return mPromotionComponent;
    }

    public void setPromotionComponent(PromotionComponent promotionComponent) {
        mPromotionComponent = promotionComponent;
    }
}
