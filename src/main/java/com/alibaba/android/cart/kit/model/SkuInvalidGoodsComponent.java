/*
 * Goods row subclass with no extra state, whose type alone separates it from normal valid goods
 * rows.
 */
package com.alibaba.android.cart.kit.model;

import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

/**
 * 所选SKU无货（库存为0）的商品行，归在有效商品中
 */
public class SkuInvalidGoodsComponent extends CartGoodsComponent {

    public SkuInvalidGoodsComponent(CartFrom from) {
        super(from);
    }
}
