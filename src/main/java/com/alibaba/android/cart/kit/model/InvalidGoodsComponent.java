/*
 * Goods row subclass with no extra state, whose type alone marks the row as invalid.
 */
package com.alibaba.android.cart.kit.model;

import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

/**
 * 失效商品行
 */
public class InvalidGoodsComponent extends CartGoodsComponent {

    public InvalidGoodsComponent(CartFrom from) {
        super(from);
    }
}
