/*
 * Abstract listener with no code of its own beyond passing the cart entry to its base class.
 */
package com.taobao.wireless.trade.mcart.sdk.co.business;

import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

/**
 * 展开折叠的店铺（下一页）的回调：返回的购物车数据交给引擎后回调页面
 */
public abstract class TradeUnfoldShopListener extends AbstractCartRemoteBaseListener {

    public TradeUnfoldShopListener(CartFrom cartFrom) {
        super(cartFrom);
    }
}
